/*
 * The guess-what question list, parcelable through a CREATOR from the shared creator helper.
 */
package model;

public class GuessWhatQuestionsBean extends GameQuestionsBean<GuessWhatQuestionBean> {
    public static final Creator<GuessWhatQuestionsBean> CREATOR = creator(GuessWhatQuestionsBean.class);
}
