package adapter;

import android.content.Context;

import callback.SpellItOutRecyclerViewCallBack;

import java.util.ArrayList;

import model.SpellItOutOptionModel;

/** The letter cards of spell it out: SpellingMasterOptionAdapter is the same adapter. */
public class SpellItOutOptionAdapter extends SpellingMasterOptionAdapter {

    public SpellItOutOptionAdapter(ArrayList<SpellItOutOptionModel> cardBeans, Context context, SpellItOutRecyclerViewCallBack callBack, int defaultColor) {
        super(cardBeans, context, callBack, defaultColor);
    }
}
