package model;

/** A match card; an option pairs with the match of the same id. */
public class MatchBean extends FindObjectOptionBean {
    private boolean isFirstSelected;
    private int matchPosition;

    public boolean isFirstSelected() {
        return isFirstSelected;
    }

    public void setFirstSelected(boolean firstSelected) {
        isFirstSelected = firstSelected;
    }

    public int getMatchPosition() {
        return matchPosition;
    }

    public void setMatchPosition(int matchPosition) {
        this.matchPosition = matchPosition;
    }
}
