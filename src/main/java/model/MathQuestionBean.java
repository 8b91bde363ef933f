package model;

/** A math question: a trivia question's picture/text/audio, options, hint. */
public class MathQuestionBean extends ChoiceQuestionBean<TriviaQuestionBean.QstBean, MathChoicesBean> {
    private TriviaQuestionsBean.TitleBean hint;

    public TriviaQuestionsBean.TitleBean getHint() {
        return hint;
    }

    public void setHint(TriviaQuestionsBean.TitleBean hint) {
        this.hint = hint;
    }
}
