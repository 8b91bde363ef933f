package model;

/** A count-the-object question: picture (qst), number options, id of the right option. */
public class CountTheObjectQuestionBean {
    private String correct;
    private TriviaQuestionBean.QstBean qst;
    private GameChoicesBean<CountTheObjectOptionBean> choices;

    public String getCorrect() {
        return correct;
    }

    public TriviaQuestionBean.QstBean getQst() {
        return qst;
    }

    public GameChoicesBean<CountTheObjectOptionBean> getChoices() {
        return choices;
    }
}
