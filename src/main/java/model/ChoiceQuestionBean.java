/*
 * Base holder for a multiple-choice question, generic in its question type Q and choices type C.
 * It adds three fields of answer state (answered, answered correctly, selected option id) that
 * start as false, false and null.
 */
package model;

/** A quiz, trivia or math <question>: the right option's id, the question (Q), its <choices> (C) and the child's answer. */
public abstract class ChoiceQuestionBean<Q, C> {
    private String correct;
    private Q qst;
    private C choices;
    private boolean isAnswered;
    private boolean isCorrectAnswer;
    private String selectedOptionId;

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public Q getQst() {
        return qst;
    }

    public void setQst(Q qst) {
        this.qst = qst;
    }

    public C getChoices() {
        return choices;
    }

    public void setChoices(C choices) {
        this.choices = choices;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public boolean isCorrect() {
        return isCorrectAnswer;
    }

    /**
     * This boolean overload of setCorrect stores isCorrectAnswer, which isCorrect reads. The
     * String overload above sets the right option's id instead, so whether a boolean or a String
     * is passed decides which field is written.
     */
    public void setCorrect(boolean isCorrectAnswer) {
        this.isCorrectAnswer = isCorrectAnswer;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
    }
}
