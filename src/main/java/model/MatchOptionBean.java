package model;

/** An option card of match the following: a match card on the other side. */
public class MatchOptionBean extends MatchBean {
}
