/*
 * Holds one age group's title and its starter book ids, plus a selected flag. isSetected and
 * isSelected return the same flag, and books starts empty rather than null.
 */
package model;

import java.util.ArrayList;

/**
 * An age group and its starter books (RTDB `default_age_group_books`).
 */
public class AgeBook {
    private String title;
    private ArrayList<String> books = new ArrayList<>();
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getBooks() {
        return books;
    }

    public boolean isSetected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
