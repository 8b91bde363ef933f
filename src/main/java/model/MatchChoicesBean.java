/*
 * Holds the two card lists of a match question, option cards and match cards, each null until
 * filled.
 */
package model;

import java.util.ArrayList;

public class MatchChoicesBean {
    private ArrayList<MatchOptionBean> option;
    private ArrayList<MatchBean> match;

    public ArrayList<MatchOptionBean> getOption() {
        return option;
    }

    public ArrayList<MatchBean> getMatch() {
        return match;
    }
}
