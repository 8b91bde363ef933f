package callback;

/** Count-the-object options: the id of the option the child picked. */
public interface CountTheObjectRecyclerViewCallBack {
    void optionSelected(int position, String tag);
}
