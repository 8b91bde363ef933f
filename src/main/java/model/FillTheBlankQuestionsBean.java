/*
 * Questions holder for fill-the-blank: the inherited question list plus an instructions block
 * typed as trivia's TitleBean. Its CREATOR comes from the shared creator helper bound to this
 * class.
 */
package model;

/** fillinblanks/fillinblanks.xml: {"quizMaster": {"questions": {"instructions": .., "question": [..]}}}. */
public class FillTheBlankQuestionsBean extends GameQuestionsBean<FillTheBlankQuestionBean> {
    private TriviaQuestionsBean.TitleBean instructions;

    public static final Creator<FillTheBlankQuestionsBean> CREATOR = creator(FillTheBlankQuestionsBean.class);

    public TriviaQuestionsBean.TitleBean getInstructions() {
        return instructions;
    }

    /** The file's root element. */
    public static class FillTheBlankModel extends GameModel<FillTheBlankQuestionsBean> {
    }
}
