package model;

import java.util.ArrayList;

/** A match-the-following question: choices[0] holds the options, choices[1] their matches. */
public class MatchQuestionBean {
    private WhatQstBean qst;
    private ArrayList<MatchChoicesBean> choices;

    public WhatQstBean getQst() {
        return qst;
    }

    public ArrayList<MatchChoicesBean> getChoices() {
        return choices;
    }
}
