package model;

/** A part of a fill-in-the-blank sentence (a guess-what text part); a part without content is the blank. */
public class FillTheBlankTextBean extends GuessWhatTextBean {
}
