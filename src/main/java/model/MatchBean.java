package model;

/** A match card; an option pairs with the match of the same id. */
public class MatchBean {
    private String id;
    private WhatImageBean image;
    private boolean isSelected;
    private boolean isFirstSelected;
    private boolean isCorrected;
    private int matchPosition;

    public String getId() {
        return id;
    }

    public WhatImageBean getImage() {
        return image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFirstSelected() {
        return isFirstSelected;
    }

    public void setFirstSelected(boolean firstSelected) {
        isFirstSelected = firstSelected;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }

    public int getMatchPosition() {
        return matchPosition;
    }

    public void setMatchPosition(int matchPosition) {
        this.matchPosition = matchPosition;
    }
}
