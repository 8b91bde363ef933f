/*
 * The find-object question list, parcelable through a CREATOR from the shared creator helper.
 */
package model;

public class FindObjectQuestionsBean extends GameQuestionsBean<FindObjectQuestionBean> {
    public static final Creator<FindObjectQuestionsBean> CREATOR = creator(FindObjectQuestionsBean.class);
}
