package model;

/** trivia/trivia.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class TriviaModel extends GameModel<TriviaQuestionsBean> {
}
