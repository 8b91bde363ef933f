package model;

import java.util.ArrayList;

/** An activity game's <questions>: its <question> list. */
public abstract class GameQuestionsBean<T> extends JsonParcelable {
    private ArrayList<T> question;

    public ArrayList<T> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<T> question) {
        this.question = question;
    }
}
