/*
 * One subscription offer mapped from the realtime database: display title, trial text, store
 * product id and a list of carousel entries. The no-argument constructor and setters let the
 * mapper fill it, and each field stays null until the node supplies its key.
 */
package model;

import java.util.ArrayList;

/** RTDB `subscription` (or the node named by SubscriptionActivity's `node` extra): one offer. */
public class SubscriptionDetail {
    private String title;
    private String trial_period_text;
    private String product_id;
    /**
     * List of Carausal entries; null when the node has no carausal key.
     */
    private ArrayList<Carausal> carausal;

    public SubscriptionDetail() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrial_period_text() {
        return trial_period_text;
    }

    public void setTrial_period_text(String trial_period_text) {
        this.trial_period_text = trial_period_text;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public ArrayList<Carausal> getCarausal() {
        return carausal;
    }

    public void setCarausal(ArrayList<Carausal> carausal) {
        this.carausal = carausal;
    }
}
