package model;

import java.util.ArrayList;

/** An activity game's <choices>: its <option> list. */
public class GameChoicesBean<T> {
    private ArrayList<T> option;

    public ArrayList<T> getOption() {
        return option;
    }
}
