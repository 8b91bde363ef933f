package adapter;

import android.content.Context;

import callback.MatchTheFollowingRecyclerViewCallBack;

import java.util.ArrayList;

import model.MatchOptionBean;

/** Match the following's option cards: the match cards' adapter, its taps reported as options. */
public class OptionAdapter extends MatchAdapter {

    public OptionAdapter(ArrayList<MatchOptionBean> cardBeans, Context context, MatchTheFollowingRecyclerViewCallBack matchTheFollowingRecyclerViewCallBack, String path) {
        super(cardBeans, context, matchTheFollowingRecyclerViewCallBack, path);
        mIsOption = true;
    }

    public void updateOptions(ArrayList<MatchOptionBean> cardBeans) {
        updateMatchs(cardBeans);
    }
}
