package callback;

/** Spell it out: the letter the child tapped. */
public interface SpellItOutRecyclerViewCallBack extends SpellingMasterRecyclerViewCallBack {
}
