package model;

public class FindObjectOptionBean {
    private String id;
    private WhatImageBean image;
    private boolean isSelected;
    private boolean isCorrected;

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

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }
}
