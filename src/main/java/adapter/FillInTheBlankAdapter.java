package adapter;

import android.content.Context;

import callback.FillInTheBlankRecyclerViewCallBack;

import java.util.ArrayList;

import model.FillTheBlankOptionBean;

/** The words to fill the blank with: the same cards as the count-the-object options. */
public class FillInTheBlankAdapter extends CountTheObjectAdapter {

    public FillInTheBlankAdapter(ArrayList<FillTheBlankOptionBean> cardBeans, Context context, FillInTheBlankRecyclerViewCallBack callBack, int defaultColor) {
        super(cardBeans, context, callBack, defaultColor);
    }
}
