package model;

/** An activity game's xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class GameModel<T> {
    private QuizMasterBean<T> quizMaster;

    public QuizMasterBean<T> getQuizMaster() {
        return quizMaster;
    }

    public static class QuizMasterBean<T> {
        private T questions;

        public T getQuestions() {
            return questions;
        }
    }
}
