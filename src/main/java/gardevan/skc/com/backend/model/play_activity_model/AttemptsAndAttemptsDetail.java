/*
 * Bundles a reading-attempt JSON object with its detail JSON object and an integer attempt id. It
 * offers setters only and keeps the JSON objects by reference, so later changes to those objects
 * show through.
 */
package gardevan.skc.com.backend.model.play_activity_model;

import org.json.JSONObject;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class AttemptsAndAttemptsDetail {
    private JSONObject attempts;
    private JSONObject attemptsDetailObj;
    private int attemptsId;

    public void setAttempts(JSONObject attempts) {
        this.attempts = attempts;
    }

    public void setAttemptsDetailObj(JSONObject attemptsDetailObj) {
        this.attemptsDetailObj = attemptsDetailObj;
    }

    public void setAttemptsId(int attemptsId) {
        this.attemptsId = attemptsId;
    }
}
