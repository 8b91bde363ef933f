package callback;

/** The option the child picked: its position and the value the game checks. */
public interface WhatIsThisRecyclerViewCallBack extends TriviaRecyclerViewCallBack {
}
