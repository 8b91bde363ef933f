/*
 * A game option card that adds a text block to the inherited id and flags.
 */
package model;

public class FunWithWordsOptionBean extends GameOptionBean {
    private WhatTextBean text;

    public WhatTextBean getText() {
        return text;
    }
}
