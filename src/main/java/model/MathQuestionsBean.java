/*
 * Binds the shared creator helper to the math question list.
 */
package model;

/** assets/math.xml's <questions>. */
public class MathQuestionsBean extends TitledQuestionsBean<MathQuestionBean> {
    public static final Creator<MathQuestionsBean> CREATOR = creator(MathQuestionsBean.class);
}
