/*
 * A mutable record of one reading attempt of a book. It holds the book and user it belongs to, an
 * unregistered-user id, the creation and end dates, a sync status and its own id. Each field has a
 * getter and a setter.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class Attempt {
    private int book_id;
    /**
     * Both dates are strings, stored as supplied.
     */
    private String date_created;
    private String end_date;
    private int id;
    /**
     * status_sync, unregistered_user_id and user_id are ints that start at 0, so an unset value
     * cannot be told apart from a stored 0.
     */
    private int status_sync;
    private int unregistered_user_id;
    private int user_id;

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus_sync() {
        return status_sync;
    }

    public void setStatus_sync(int status_sync) {
        this.status_sync = status_sync;
    }

    public int getUnregistered_user_id() {
        return unregistered_user_id;
    }

    public void setUnregistered_user_id(int unregistered_user_id) {
        this.unregistered_user_id = unregistered_user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
