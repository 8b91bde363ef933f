/*
 * A mutable record of the time spent on one page during a reading attempt. It holds the attempt,
 * book and user the page belongs to, the page number, the start and end times, and the time spent
 * on that page.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class AttemptsDetail {
    /**
     * attempts_id links the row to its reading attempt; like the other ints, it is 0 until set.
     */
    private int attempts_id;
    private int book_id;
    private int book_page_no;
    /**
     * Times are strings, stored without parsing or any check on their order.
     */
    private String end_time;
    private int id;
    private String start_time;
    /**
     * time_spent_on_reading_page is stored as given and is not worked out from the start and end
     * times.
     */
    private int time_spent_on_reading_page;
    private int user_id;

    public int getAttempts_id() {
        return attempts_id;
    }

    public void setAttempts_id(int attempts_id) {
        this.attempts_id = attempts_id;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getBook_page_no() {
        return book_page_no;
    }

    public void setBook_page_no(int book_page_no) {
        this.book_page_no = book_page_no;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getTime_spent_on_reading_page() {
        return time_spent_on_reading_page;
    }

    public void setTime_spent_on_reading_page(int time_spent_on_reading_page) {
        this.time_spent_on_reading_page = time_spent_on_reading_page;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
