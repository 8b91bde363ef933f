package model;

/** A letter of the word to spell out: same as a spelling-master key. */
public class SpellItOutOptionModel extends SpellingMasterOptionModel {
}
