/*
 * A plain holder for a title and a list of MonthlyBook values, with getters and setters; values
 * stays null until it is set.
 */
package model;

import java.util.ArrayList;

/** RTDB `featured_monthly`: the month's title and its books. */
public class FeaturedMonthlyModel {
    private String title;
    private ArrayList<MonthlyBook> values;

    public FeaturedMonthlyModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<MonthlyBook> getValues() {
        return values;
    }

    public void setValues(ArrayList<MonthlyBook> values) {
        this.values = values;
    }
}
