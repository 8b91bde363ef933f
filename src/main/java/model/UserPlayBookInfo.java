/*
 * One reward record of a child, filled by the database mapper through the no-argument constructor
 * and setters. Every value, points and correct included, is held as a string. Callers must parse
 * numbers themselves and handle null or non-numeric text.
 */
package model;

/** One entry of `users/<uid>/children/<key>/rewards`: {date, points, type, start_date, book_id, correct}. */
public class UserPlayBookInfo {
    private String date;
    private String points;
    private String type;
    /**
     * Kept apart from date; nothing here relates the two or checks them.
     */
    private String start_date;
    private String book_id;
    private String correct;

    public UserPlayBookInfo() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }
}
