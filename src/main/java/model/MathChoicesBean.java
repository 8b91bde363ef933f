package model;

/** A math question's <choices>: the trivia choices under their own name. */
public class MathChoicesBean extends TriviaChoicesBean {
}
