/*
 * A mutable record of one activity played during a book attempt. It holds the activity name, the
 * book, user and book attempt it belongs to, start and end date-times, a completion flag, the time
 * spent and the points earned. Every field has a getter and a setter, and the int fields default
 * to 0.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class ActvityAttempt {
    private String activity_name;
    /**
     * book_attempt_id and book_id are stored independently, so nothing keeps them consistent with
     * each other.
     */
    private int book_attempt_id;
    private int book_id;
    /**
     * The end and start date-times are strings, kept as given without parsing.
     */
    private String datetime_activity_end;
    private String datetime_activity_start;
    private int id;
    /**
     * is_activity_completed is an int, so completion is whatever integer the caller sets, 0 by
     * default.
     */
    private int is_activity_completed;
    /**
     * time_spent_on_activity and total_points are ints with no range check, so negative values are
     * stored unchanged.
     */
    private int time_spent_on_activity;
    private int total_points;
    private int user_id;

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getBook_attempt_id() {
        return book_attempt_id;
    }

    public void setBook_attempt_id(int book_attempt_id) {
        this.book_attempt_id = book_attempt_id;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getDatetime_activity_end() {
        return datetime_activity_end;
    }

    public void setDatetime_activity_end(String datetime_activity_end) {
        this.datetime_activity_end = datetime_activity_end;
    }

    public String getDatetime_activity_start() {
        return datetime_activity_start;
    }

    public void setDatetime_activity_start(String datetime_activity_start) {
        this.datetime_activity_start = datetime_activity_start;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_activity_completed() {
        return is_activity_completed;
    }

    public void setIs_activity_completed(int is_activity_completed) {
        this.is_activity_completed = is_activity_completed;
    }

    public int getTime_spent_on_activity() {
        return time_spent_on_activity;
    }

    public void setTime_spent_on_activity(int time_spent_on_activity) {
        this.time_spent_on_activity = time_spent_on_activity;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
