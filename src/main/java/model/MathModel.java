package model;

/** assets/math.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class MathModel extends GameModel<MathQuestionsBean> {
}
