/*
 * A mutable record of one answered quiz question. It holds the quiz attempt, book attempt, book
 * and user it belongs to, the page and question numbers, the question and answer-option text, the
 * correct and chosen answers, a correctness flag, a read flag, a status, start and end times, and
 * the time spent on the page. Fields are set and read one at a time.
 */
package gardevan.skc.com.backend.model.play_activity_model;

/** A row of the legacy SQLite play-activity tables (db.DbAccess). */
public class QuizAttemptsDetail {
    private String ans_option_text;
    private int book_attempt_id;
    private int book_id;
    /**
     * correct_ans and user_ans are both ints. is_question_ans_correct is stored separately and is
     * not computed from them, so a caller that sets user_ans 2 and correct_ans 2 must also set the
     * flag itself.
     */
    private int correct_ans;
    /**
     * Start and end times are strings with no parsing, and time_spent_on_quiz_page is stored on
     * its own rather than worked out from them.
     */
    private String end_time;
    private int id;
    private int is_question_ans_correct;
    private int is_read;
    private String question_text;
    /**
     * quiz_attempt_id links the row to its quiz attempt, and book_attempt_id links it to the
     * reading attempt. Both are unchecked ints that start at 0.
     */
    private int quiz_attempt_id;
    /**
     * quiz_page_no and quiz_quest_no are separate numbers, so several questions can share one page
     * number.
     */
    private int quiz_page_no;
    private int quiz_quest_no;
    private String start_time;
    private int status;
    private int time_spent_on_quiz_page;
    private int user_ans;
    private int user_id;

    public String getAns_option_text() {
        return ans_option_text;
    }

    public void setAns_option_text(String ans_option_text) {
        this.ans_option_text = ans_option_text;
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

    public int getCorrect_ans() {
        return correct_ans;
    }

    public void setCorrect_ans(int correct_ans) {
        this.correct_ans = correct_ans;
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

    public int getIs_question_ans_correct() {
        return is_question_ans_correct;
    }

    public void setIs_question_ans_correct(int is_question_ans_correct) {
        this.is_question_ans_correct = is_question_ans_correct;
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

    public int getQuiz_attempt_id() {
        return quiz_attempt_id;
    }

    public void setQuiz_attempt_id(int quiz_attempt_id) {
        this.quiz_attempt_id = quiz_attempt_id;
    }

    public int getQuiz_page_no() {
        return quiz_page_no;
    }

    public void setQuiz_page_no(int quiz_page_no) {
        this.quiz_page_no = quiz_page_no;
    }

    public int getQuiz_quest_no() {
        return quiz_quest_no;
    }

    public void setQuiz_quest_no(int quiz_quest_no) {
        this.quiz_quest_no = quiz_quest_no;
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

    public int getTime_spent_on_quiz_page() {
        return time_spent_on_quiz_page;
    }

    public void setTime_spent_on_quiz_page(int time_spent_on_quiz_page) {
        this.time_spent_on_quiz_page = time_spent_on_quiz_page;
    }

    public int getUser_ans() {
        return user_ans;
    }

    public void setUser_ans(int user_ans) {
        this.user_ans = user_ans;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
