package model;

/** A word to fill the blank with: same shape as a count-the-object option. */
public class FillTheBlankOptionBean extends CountTheObjectOptionBean {
}
