package model;

/** An option of a count-the-object (and fill-in-the-blank) question: a fun-with-words option (id, text; picked and right flags). */
public class CountTheObjectOptionBean extends FunWithWordsOptionBean {
}
