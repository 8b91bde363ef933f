package callback;

/** Trivia and math options: the id of the option the child picked. */
public interface TriviaRecyclerViewCallBack {
    void optionSelected(int position, String selectedOptionId);
}
