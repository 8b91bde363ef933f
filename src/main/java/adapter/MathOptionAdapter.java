/*
 * Builds math option lists with TriviaOptionAdapter's behaviour and adds nothing of its own.
 */
package adapter;

import android.content.Context;

import callback.MathRecyclerViewCallBack;

import java.util.ArrayList;

import model.TriviaOptionBean;

/** The math options: TriviaOptionAdapter (math.xml options have the trivia options' shape). */
public class MathOptionAdapter extends TriviaOptionAdapter {

    public MathOptionAdapter(Context context, ArrayList<TriviaOptionBean> optionBeans,
                             boolean isReviewModeEnable, boolean isPracticeModeEnable, String layoutType,
                             String correctedOptionId, String path, String screenType,
                             MathRecyclerViewCallBack mathRecyclerViewCallBack) {
        // The arguments pass through unchanged and in the same order; the math callback fills
        // TriviaOptionAdapter's callback parameter.
        super(context, optionBeans, isReviewModeEnable, isPracticeModeEnable, layoutType, correctedOptionId, path,
                screenType, mathRecyclerViewCallBack);
    }
}
