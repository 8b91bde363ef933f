package model;

/** A trivia or math question's <choices>: its type and options. */
public class TriviaChoicesBean extends GameChoicesBean<TriviaOptionBean> {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
