package model;

/** A find-the-object question: the right option is the one whose id less one is "correct". */
public class FindObjectQuestionBean {
    private String correct;
    private WhatQstBean qst;
    private GameChoicesBean<FindObjectOptionBean> choices;

    public String getCorrect() {
        return correct;
    }

    public WhatQstBean getQst() {
        return qst;
    }

    public GameChoicesBean<FindObjectOptionBean> getChoices() {
        return choices;
    }
}
