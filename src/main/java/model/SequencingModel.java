/*
 * Root object of the sequencing quiz data after its XML is turned into JSON. It holds only the
 * quizMaster element, which wraps the question set, and both levels are read-only holders.
 */
package model;

/** sequencing/sequencing.xml (or sequencingimage.xml) read through underscore's U.xmlToJson. */
public class SequencingModel {
    private QuizMasterBean quizMaster;

    public QuizMasterBean getQuizMaster() {
        return quizMaster;
    }

    public static class QuizMasterBean {
        private SequencingQuestionsBean questions;

        public SequencingQuestionsBean getQuestions() {
            return questions;
        }
    }
}
