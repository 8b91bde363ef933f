package callback;

/** A tapped card of match the following: its position and whether it is an option (else a match). */
public interface MatchTheFollowingRecyclerViewCallBack {
    void optionSelected(int position, boolean isOption);
}
