/*
 * An answer option: an id, a text block, an audio file name and a selection flag, each with a
 * getter and setter. The nested TextBean wraps one content string and is also used for question
 * text in QuestionBean.
 */
package model;

/** A quiz option: id, text, audio; picked flag. Trivia and math options add a picture. */
public class OptionBean {
    private String id;
    private TextBean text;
    private String audio_file;
    /**
     * isSelected starts false and changes only through setSelected.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TextBean getText() {
        return text;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public static class TextBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
