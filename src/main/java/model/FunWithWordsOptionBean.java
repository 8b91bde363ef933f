package model;

public class FunWithWordsOptionBean {
    private String id;
    private WhatTextBean text;
    private boolean isSelected;
    private boolean isCorrected;

    public String getId() {
        return id;
    }

    public WhatTextBean getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }
}
