/*
 * A mutable record of one quiz taken for a book attempt. It holds the book with its title and
 * grade, the user, start and end date-times, a completion flag, the score, the total points and
 * the time spent. Every field has a getter and a setter.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class QuizAttempt {
    private int book_attempt_id;
    private int book_id;
    /**
     * book_title and grade are stored here as strings next to book_id, so nothing ties them to the
     * book's current title or grade.
     */
    private String book_title;
    /**
     * The quiz date-times are strings and are kept unparsed.
     */
    private String datetime_quiz_end;
    private String datetime_quiz_start;
    private String grade;
    private int id;
    /**
     * is_quiz_completed is an int flag that stays 0 until set.
     */
    private int is_quiz_completed;
    /**
     * score and total_points are separate ints. For example, score 7 with total_points 10 is
     * stored as two numbers, and no ratio or range check is done here.
     */
    private int score;
    private int time_spent_on_quiz;
    private int total_points;
    private int user_id;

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

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getDatetime_quiz_end() {
        return datetime_quiz_end;
    }

    public void setDatetime_quiz_end(String datetime_quiz_end) {
        this.datetime_quiz_end = datetime_quiz_end;
    }

    public String getDatetime_quiz_start() {
        return datetime_quiz_start;
    }

    public void setDatetime_quiz_start(String datetime_quiz_start) {
        this.datetime_quiz_start = datetime_quiz_start;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_quiz_completed() {
        return is_quiz_completed;
    }

    public void setIs_quiz_completed(int is_quiz_completed) {
        this.is_quiz_completed = is_quiz_completed;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTime_spent_on_quiz() {
        return time_spent_on_quiz;
    }

    public void setTime_spent_on_quiz(int time_spent_on_quiz) {
        this.time_spent_on_quiz = time_spent_on_quiz;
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
