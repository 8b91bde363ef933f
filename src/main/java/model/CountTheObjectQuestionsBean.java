/*
 * Questions holder for the count-the-object game: the inherited question list plus a book title.
 * Its CREATOR is built by the shared creator helper for its own class.
 */
package model;

/** counttheobject/counttheobject.xml: {"quizMaster": {"questions": {"book_title": .., "question": [..]}}}. */
public class CountTheObjectQuestionsBean extends GameQuestionsBean<CountTheObjectQuestionBean> {
    private String book_title;

    public static final Creator<CountTheObjectQuestionsBean> CREATOR = creator(CountTheObjectQuestionsBean.class);

    public String getBook_title() {
        return book_title;
    }

    /** The file's root element. */
    public static class CountTheObjectModel extends GameModel<CountTheObjectQuestionsBean> {
    }
}
