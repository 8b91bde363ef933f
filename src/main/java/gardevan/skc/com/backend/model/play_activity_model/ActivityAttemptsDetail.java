/*
 * A mutable record of one question page within an activity attempt. It holds the attempt, book and
 * user the page belongs to, the page and question numbers, the question text, start and end times,
 * a read flag, a status and the time spent on the page. It is filled through setters, one per
 * field, and every numeric field is 0 until set.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class ActivityAttemptsDetail {
    /**
     * activity_attempt_id and book_attempt_id link this row to its activity attempt and to the
     * book's reading attempt. Both are plain ints, and nothing checks that the rows they point to
     * exist.
     */
    private int activity_attempt_id;
    private int activity_page_no;
    private int activity_ques_no;
    private int book_attempt_id;
    private int book_id;
    /**
     * Start and end times are kept as strings exactly as supplied; nothing here parses them or
     * checks that the end comes after the start.
     */
    private String end_time;
    private int id;
    /**
     * is_read and status are ints rather than booleans, so any integer the caller sets is kept as
     * it is.
     */
    private int is_read;
    private String question_text;
    private String start_time;
    private int status;
    private int time_spent_on_activity_page;
    private int user_id;

    public int getActivity_attempt_id() {
        return activity_attempt_id;
    }

    public void setActivity_attempt_id(int activity_attempt_id) {
        this.activity_attempt_id = activity_attempt_id;
    }

    public int getActivity_page_no() {
        return activity_page_no;
    }

    public void setActivity_page_no(int activity_page_no) {
        this.activity_page_no = activity_page_no;
    }

    public int getActivity_ques_no() {
        return activity_ques_no;
    }

    public void setActivity_ques_no(int activity_ques_no) {
        this.activity_ques_no = activity_ques_no;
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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime_spent_on_activity_page() {
        return time_spent_on_activity_page;
    }

    public void setTime_spent_on_activity_page(int time_spent_on_activity_page) {
        this.time_spent_on_activity_page = time_spent_on_activity_page;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
