/*
 * The match-the-following question list plus a front string, parcelable through the shared creator
 * helper.
 */
package model;

public class MatchQuestionsBean extends GameQuestionsBean<MatchQuestionBean> {
    private String front;

    public static final Creator<MatchQuestionsBean> CREATOR = creator(MatchQuestionsBean.class);

    public String getFront() {
        return front;
    }
}
