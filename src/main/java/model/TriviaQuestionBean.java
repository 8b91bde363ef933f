/*
 * A trivia question built on the shared choice-question base, with QstBean as its prompt and
 * TriviaChoicesBean as its options. It adds a scratch value and a hint.
 */
package model;

/** A trivia question: picture/text/audio, options, hint; "scratch" offers the scratch pad. */
public class TriviaQuestionBean extends ChoiceQuestionBean<TriviaQuestionBean.QstBean, TriviaChoicesBean> {
    /**
     * Kept as the raw string from the data; nothing here turns it into a boolean.
     */
    private String scratch;
    /**
     * Uses the title type, so a hint is a text block shaped like a title.
     */
    private TriviaQuestionsBean.TitleBean hint;

    public String getScratch() {
        return scratch;
    }

    public void setScratch(String scratch) {
        this.scratch = scratch;
    }

    public TriviaQuestionsBean.TitleBean getHint() {
        return hint;
    }

    public void setHint(TriviaQuestionsBean.TitleBean hint) {
        this.hint = hint;
    }

    /**
     * A prompt can carry text, an image and an audio name together, and any of them may be null.
     */
    public static class QstBean {
        private TriviaOptionBean.TextBean text;
        private TriviaOptionBean.ImageBean image;
        private String audio;

        public TriviaOptionBean.TextBean getText() {
            return text;
        }

        public void setText(TriviaOptionBean.TextBean text) {
            this.text = text;
        }

        public TriviaOptionBean.ImageBean getImage() {
            return image;
        }

        public void setImage(TriviaOptionBean.ImageBean image) {
            this.image = image;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }
    }
}
