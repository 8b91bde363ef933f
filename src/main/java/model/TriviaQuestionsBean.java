/*
 * The trivia question set. It is made parcelable through the shared creator helper with its own
 * class, so it unparcels as this type. Its nested TitleBean and FrontBean are reused for titles,
 * hints and cover pictures.
 */
package model;

/** trivia/trivia.xml's <questions>. */
public class TriviaQuestionsBean extends TitledQuestionsBean<TriviaQuestionBean> {
    public static final Creator<TriviaQuestionsBean> CREATOR = creator(TriviaQuestionsBean.class);

    public static class TitleBean {
        private TriviaOptionBean.TextBean text;

        public TriviaOptionBean.TextBean getText() {
            return text;
        }

        public void setText(TriviaOptionBean.TextBean text) {
            this.text = text;
        }
    }

    public static class FrontBean {
        private TriviaOptionBean.ImageBean image;

        public TriviaOptionBean.ImageBean getImage() {
            return image;
        }

        public void setImage(TriviaOptionBean.ImageBean image) {
            this.image = image;
        }
    }
}
