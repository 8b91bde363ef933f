/*
 * Groups an activity-attempt JSON object, its detail JSON object and an integer attempt id so they
 * can be passed around as one value. It has setters only, and it keeps the JSON objects by
 * reference, exactly as given.
 */
package gardevan.skc.com.backend.model.play_activity_model;

import org.json.JSONObject;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class ActivityAttemptsAndAttemptsDetail {
    private JSONObject activityAttempts;
    private JSONObject activityAttemptsDetailObj;
    private int attemptsId;

    public void setActivityAttempts(JSONObject activityAttempts) {
        this.activityAttempts = activityAttempts;
    }

    public void setActivityAttemptsDetailObj(JSONObject activityAttemptsDetailObj) {
        this.activityAttemptsDetailObj = activityAttemptsDetailObj;
    }

    public void setAttemptsId(int attemptsId) {
        this.attemptsId = attemptsId;
    }
}
