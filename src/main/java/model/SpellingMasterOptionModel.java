/*
 * Mutable state of one letter key: the text shown and two independent flags. Both flags are false
 * until they are set, so a key can be picked and wrong, or right and not picked.
 */
package model;

/** A letter key of the spelling games: picked, and right. */
public class SpellingMasterOptionModel {
    private String text;
    private boolean isSelected;
    private boolean isCorrect;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }
}
