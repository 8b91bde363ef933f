/*
 * Holds the answer word in correct and a qst prompt. The prompt is a list of content parts
 * (GuessWhatTextBean) plus one audio string, and both lists stay null until filled.
 */
package model;

import java.util.ArrayList;

/** A guess-what (snowman) question: the word to guess is "correct". */
public class GuessWhatQuestionBean {
    private String correct;
    private QstBean qst;

    public String getCorrect() {
        return correct;
    }

    public QstBean getQst() {
        return qst;
    }

    public static class QstBean {
        private ArrayList<GuessWhatTextBean> text;
        private String audio;

        public ArrayList<GuessWhatTextBean> getText() {
            return text;
        }

        public String getAudio() {
            return audio;
        }
    }
}
