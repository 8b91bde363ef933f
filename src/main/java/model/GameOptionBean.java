package model;

/** An activity game's <option> card: its id, and whether the child picked it and got it right. */
public class GameOptionBean {
    private String id;
    private boolean isSelected;
    private boolean isCorrected;

    public String getId() {
        return id;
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
