/*
 * A plain holder pairing a list of plan details with a list of Carausal pages; both lists are null
 * until their setters run.
 */
package model;

import java.util.ArrayList;

/** RTDB `new_subscription` / `non_renewable_subscription`: the plans of the paywall and its carousel. */
public class NewSubscription {
    private ArrayList<NewSubscriptionDetail> plans;
    private ArrayList<Carausal> carausal;

    public NewSubscription() {
    }

    public ArrayList<NewSubscriptionDetail> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<NewSubscriptionDetail> plans) {
        this.plans = plans;
    }

    public ArrayList<Carausal> getCarausal() {
        return carausal;
    }

    public void setCarausal(ArrayList<Carausal> carausal) {
        this.carausal = carausal;
    }
}
