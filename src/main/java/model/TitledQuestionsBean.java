/*
 * Adds a title, a cover picture and two mode flags to a game's question set; each subclass fixes
 * the element type T. Both flags default to false until a caller sets them.
 */
package model;

/** A trivia or math <questions>: title, cover picture, the questions; review and practice flags. */
public abstract class TitledQuestionsBean<T> extends GameQuestionsBean<T> {
    /**
     * Title and front reuse TriviaQuestionsBean's nested types, so math sets and trivia sets share
     * this shape.
     */
    private TriviaQuestionsBean.TitleBean title;
    private TriviaQuestionsBean.FrontBean front;
    private boolean isFromReview;
    private boolean isPracticeMode;

    public TriviaQuestionsBean.TitleBean getTitle() {
        return title;
    }

    public void setTitle(TriviaQuestionsBean.TitleBean title) {
        this.title = title;
    }

    public TriviaQuestionsBean.FrontBean getFront() {
        return front;
    }

    public void setFront(TriviaQuestionsBean.FrontBean front) {
        this.front = front;
    }

    public boolean isFromReview() {
        return isFromReview;
    }

    public void setFromReview(boolean isFromReview) {
        this.isFromReview = isFromReview;
    }

    public boolean isPracticeMode() {
        return isPracticeMode;
    }

    public void setPracticeMode(boolean isPracticeMode) {
        this.isPracticeMode = isPracticeMode;
    }
}
