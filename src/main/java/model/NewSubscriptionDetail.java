/*
 * A subscription plan record holding a product id, several texts, a price, two boxed Long
 * durations and two flags, each with a getter and setter. It also has a public selected flag.
 */
package model;

/** One plan of RTDB `new_subscription/plans`. `selected` is the screen's own state, not stored. */
public class NewSubscriptionDetail {
    private String product_id;
    private String title;
    private String type;
    /**
     * price is a String; nothing here parses it as a number.
     */
    private String price;
    private String button_text;
    private String best_plan_text;
    private String trial_period_text;
    /**
     * duration_in_months and no_of_weeks are boxed Longs: they stay null when unset, and unboxing
     * them into a long or int then throws NullPointerException.
     */
    private Long duration_in_months;
    private Long no_of_weeks;
    /**
     * is_best_plan and is_default are primitives, so an absent value reads as false.
     */
    private boolean is_best_plan;
    private boolean is_default;
    /**
     * selected is public with a getter but no setter, so callers write the field directly.
     */
    public boolean selected;

    public NewSubscriptionDetail() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getBest_plan_text() {
        return best_plan_text;
    }

    public void setBest_plan_text(String best_plan_text) {
        this.best_plan_text = best_plan_text;
    }

    public String getTrial_period_text() {
        return trial_period_text;
    }

    public void setTrial_period_text(String trial_period_text) {
        this.trial_period_text = trial_period_text;
    }

    public Long getDuration_in_months() {
        return duration_in_months;
    }

    public void setDuration_in_months(Long duration_in_months) {
        this.duration_in_months = duration_in_months;
    }

    public Long getNo_of_weeks() {
        return no_of_weeks;
    }

    public void setNo_of_weeks(Long no_of_weeks) {
        this.no_of_weeks = no_of_weeks;
    }

    public boolean isIs_best_plan() {
        return is_best_plan;
    }

    public void setIs_best_plan(boolean is_best_plan) {
        this.is_best_plan = is_best_plan;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean isSelected() {
        return selected;
    }
}
