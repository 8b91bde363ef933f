package callback;

/** Quiz options: the option the child picked (its id less one, as quiz.xml's "correct" counts). */
public interface RecyclerViewCallBack {
    /**
     * position is the tapped row; optionId is the option's id as text.
     */
    void optionSelected(int position, String optionId);
}
