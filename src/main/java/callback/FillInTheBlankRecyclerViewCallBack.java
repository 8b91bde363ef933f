package callback;

/** Fill-in-the-blank words: the id of the word the child picked. */
public interface FillInTheBlankRecyclerViewCallBack extends CountTheObjectRecyclerViewCallBack {
}
