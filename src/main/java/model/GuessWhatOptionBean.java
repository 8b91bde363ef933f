/*
 * Keypad letter state: its title plus a correctness flag and a selection flag, both false until
 * set.
 */
package model;

/** A letter of the guess-what keypad. */
public class GuessWhatOptionBean {
    private String title;
    private boolean isCorrect;
    private boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
