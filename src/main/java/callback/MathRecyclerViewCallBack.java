package callback;

/** Math options: the trivia options' callback (one option list serves both games). */
public interface MathRecyclerViewCallBack extends TriviaRecyclerViewCallBack {
}
