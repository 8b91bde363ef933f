/*
 * A game option card that adds an image to the inherited id and flags.
 */
package model;

public class FindObjectOptionBean extends GameOptionBean {
    private WhatImageBean image;

    public WhatImageBean getImage() {
        return image;
    }
}
