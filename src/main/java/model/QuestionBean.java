/*
 * Binds the choice-question base to a question made of text plus an audio file name (QstBean) and
 * to ChoicesBean options; all answer state comes from the base.
 */
package model;

/** A quiz question: text and audio, options. */
public class QuestionBean extends ChoiceQuestionBean<QuestionBean.QstBean, ChoicesBean> {

    public static class QstBean {
        private OptionBean.TextBean text;
        private String audio_file;

        public OptionBean.TextBean getText() {
            return text;
        }

        public void setText(OptionBean.TextBean text) {
            this.text = text;
        }

        public String getAudio_file() {
            return audio_file;
        }

        public void setAudio_file(String audio_file) {
            this.audio_file = audio_file;
        }
    }
}
