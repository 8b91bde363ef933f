package model;

/** quiz/quiz.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class QuizModel extends GameModel<QuestionsBean> {
}
