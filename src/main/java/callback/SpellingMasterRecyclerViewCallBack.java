package callback;

/** Spelling games: the letter the child tapped. */
public interface SpellingMasterRecyclerViewCallBack {
    void optionSelected(int position, String text);
}
