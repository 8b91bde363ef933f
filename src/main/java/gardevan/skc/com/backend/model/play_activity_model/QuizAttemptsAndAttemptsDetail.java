/*
 * Holds an integer attempt id together with a quiz-attempt JSON object and its detail JSON object.
 * Only setters exist, and the objects are kept by reference rather than copied.
 */
package gardevan.skc.com.backend.model.play_activity_model;

import org.json.JSONObject;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class QuizAttemptsAndAttemptsDetail {
    private int attemptsId;
    private JSONObject quizAttempts;
    private JSONObject quizAttemptsDetailObj;

    public void setAttemptsId(int attemptsId) {
        this.attemptsId = attemptsId;
    }

    public void setQuizAttempts(JSONObject quizAttempts) {
        this.quizAttempts = quizAttempts;
    }

    public void setQuizAttemptsDetailObj(JSONObject quizAttemptsDetailObj) {
        this.quizAttemptsDetailObj = quizAttemptsDetailObj;
    }
}
