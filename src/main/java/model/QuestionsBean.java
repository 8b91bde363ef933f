/*
 * Quiz question list plus a book title and an isFromReview flag, parcelable through the shared
 * creator helper; the flag starts false unless set.
 */
package model;

/** quiz/quiz.xml's <questions>: book title, questions; whether the quiz opens from the review. */
public class QuestionsBean extends GameQuestionsBean<QuestionBean> {
    private String book_title;
    private boolean isFromReview;

    public static final Creator<QuestionsBean> CREATOR = creator(QuestionsBean.class);

    public String getBook_title() {
        return book_title;
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public boolean isFromReview() {
        return isFromReview;
    }

    public void setFromReview(boolean isFromReview) {
        this.isFromReview = isFromReview;
    }
}
