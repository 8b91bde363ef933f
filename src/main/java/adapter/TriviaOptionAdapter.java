/*
 * Binds trivia answer options into a RecyclerView, either as lettered text rows or as image tiles
 * loaded from files under a base path. Text rows show styled HTML in a WebView and other HTML in a
 * TextView. The mode flags fixed at construction choose the behaviour: review mode only colours
 * the correct and chosen answers and sets no tap handlers; practice mode colours the chosen answer
 * and plays a random praise or encouragement clip; otherwise the choice is only highlighted. Taps
 * go through onClickItem, which reports the option to the callback, marks it as the only selected
 * bean and rebinds every row; that rebind is what applies the practice colours and sound.
 * updateOptions swaps in the next set of options, the correct id and the layout.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callback.TriviaRecyclerViewCallBack;

import com.meltalio.triviacore.R;
import com.meltalio.triviacore.TriviaStartFragment;

import java.util.ArrayList;
import java.util.Random;

import model.TriviaOptionBean;

public class TriviaOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; every position shares one of them, chosen by mIsLinear.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private final LayoutInflater mInflater;
    private final TriviaRecyclerViewCallBack mRecyclerViewCallBack;
    private final Context mContext;
    private final boolean mIsReviewModeEnable;
    private ArrayList<TriviaOptionBean> mOptionBeans;
    private final String mPath;
    private final boolean mIsPracticeModeEnable;
    private final String mScreenType;
    /**
     * True only when the layout type string is exactly "linear"; any other value gives image
     * tiles, and a null layout type throws. updateOptions resets it.
     */
    private boolean mIsLinear;
    /**
     * Kept as a string and parsed with Integer.parseInt while binding in review and practice
     * modes, so there it must be a plain integer or binding throws NumberFormatException.
     */
    private String mCorrectOptionId;
    /**
     * At most one player is held; playAudio releases the previous one before creating the next.
     */
    private MediaPlayer mPlayer;

    public TriviaOptionAdapter(Context context, ArrayList<TriviaOptionBean> optionBeans,
                               boolean isReviewModeEnable, boolean isPracticeModeEnable, String layoutType,
                               String correctedOptionId, String path,
                               String screenType,
                               TriviaRecyclerViewCallBack triviaRecyclerViewCallBack) {

        this.mContext = context;
        this.mOptionBeans = optionBeans;
        this.mRecyclerViewCallBack = triviaRecyclerViewCallBack;

        this.mIsReviewModeEnable = isReviewModeEnable;
        this.mIsPracticeModeEnable = isPracticeModeEnable;
        this.mPath = path;
        this.mScreenType = screenType;

        mIsLinear = layoutType.equals("linear");
        this.mCorrectOptionId = correctedOptionId;

        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Goes through pixels and divides by the font scale. For example, with density 2 and
     * scaledDensity 2.4, 12 dp is 24 px, which gives 10 sp. The result is truncated to an int.
     */
    public static int dpToSp(float dp, Context context) {
        return (int) (dpToPx(dp, context) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Converts dp to pixels with the display metrics and truncates, so at density 2.75 a value of
     * 10 dp gives 27.5, which becomes 27 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the whole list switches between text rows and
        // image tiles together when updateOptions changes the layout type.
        if (mIsLinear)
            return TYPE_TEXT;
        else
            return TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT) {
            View rootView = mInflater.inflate(R.layout.text_option_item, parent, false);
            return new TextOptionViewHolder(rootView);
        } else {
            View rootView = mInflater.inflate(R.layout.image_option_item, parent, false);

            // Only portrait sizes tiles here; in landscape the inflated layout's own parameters
            // are kept.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Square cells, two per row
                int recyclerViewWitdh = parent.getMeasuredWidth();
                // The parent's measured width is read when the holder is created. For a list 1000
                // px wide each tile is 460 by 460 px, and with 10 px margins on every side two
                // tiles take 960 px of the row.
                int height = (recyclerViewWitdh / 2) - 40;

                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(height, height);
                params.setMargins(10, 10, 10, 10);
                rootView.setLayoutParams(params);
            }
            return new ImageOptionViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TriviaOptionBean triviaOptions = mOptionBeans.get(position);
        if (getItemViewType(position) == TYPE_TEXT) {

            TextOptionViewHolder optionViewHolder = (TextOptionViewHolder) holder;

            // Letters each row from its position: 65 is 'A' in ASCII, so position 0 shows "A" and
            // position 2 shows "C".
            String id = String.valueOf((char) (65 + position));

            optionViewHolder.textOptionSlNoTv.setText(id);

            // Content that holds a closing style tag is rendered in the WebView, and everything
            // else in the TextView. Both visibilities are set on every bind because a recycled
            // holder may have shown the other kind.
            if (triviaOptions.getText().getContent().contains("</style>")) {
                optionViewHolder.optionWebView.setVisibility(View.VISIBLE);
                optionViewHolder.textOptionTv.setVisibility(View.GONE);

                optionViewHolder.optionWebView.getSettings();
                // Transparent, so the card background set below shows through the page.
                optionViewHolder.optionWebView.setBackgroundColor(Color.TRANSPARENT);

                optionViewHolder.optionWebView.loadDataWithBaseURL(null, triviaOptions.getText().getContent(), "text/html", "utf-8", null);

            } else {
                optionViewHolder.optionWebView.setVisibility(View.GONE);
                optionViewHolder.textOptionTv.setVisibility(View.VISIBLE);

                // Html.fromHtml with a mode flag exists only from API 24; older devices show the
                // raw markup string as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    optionViewHolder.textOptionTv.setText(Html.fromHtml(triviaOptions.getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    optionViewHolder.textOptionTv.setText(triviaOptions.getText().getContent());
                }
            }


            if (mIsReviewModeEnable) {
                // Parsing and turning the value back into a string normalises it, so a correct id
                // of "03" still matches an option whose id is "3".
                int mCorrectIndex = Integer.parseInt(mCorrectOptionId);

                // The condition reduces to whether this option's id matches the correct id. The
                // correct answer therefore gets the correct shape in review whether it was chosen
                // or not, and a chosen wrong answer falls to the next branch.
                if (triviaOptions.isSelected() && triviaOptions.getId().equals(String.valueOf(mCorrectIndex)) || triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {

                    optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                    optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.white_color));
                    optionViewHolder.textOptionCardView.setBackground(mContext.getDrawable(R.drawable.math_option_correct_shape));

                } else if (triviaOptions.isSelected() && !triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {
                    optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                    optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.white_color));
                    optionViewHolder.textOptionCardView.setBackground(mContext.getDrawable(R.drawable.math_option_incorrect_shape));
                } else {
                    // Options that are neither correct nor chosen get a plain colour, which
                    // replaces any shape drawable a recycled holder still carries.
                    optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.math_text_color));
                    optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.math_text_color));
                    optionViewHolder.textOptionCardView.setBackgroundColor(mContext.getColor(R.color.math_option_not_answered_color));
                }
            } else if (mIsPracticeModeEnable) {
                int mCorrectIndex = Integer.parseInt(mCorrectOptionId);

                if (triviaOptions.isSelected()) {
                    if (triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {

                        optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                        optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.white_color));
                        optionViewHolder.textOptionCardView.setBackground(mContext.getDrawable(R.drawable.math_option_correct_shape));

                        // Sound plays on every bind of a selected option. After a tap, that is the
                        // rebind started by onClickItem.
                        int ran = getRandomPositiveAudio();
                        playAudio(ran);
                    } else {

                        optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.white_color));
                        optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.white_color));
                        optionViewHolder.textOptionCardView.setBackground(mContext.getDrawable(R.drawable.math_option_incorrect_shape));

                        int ran = getRandomNegativeAudio();
                        playAudio(ran);

                    }
                } else {
                    optionViewHolder.textOptionSlNoTv.setTextColor(mContext.getColor(R.color.math_text_color));
                    optionViewHolder.textOptionTv.setTextColor(mContext.getColor(R.color.math_text_color));
                    optionViewHolder.textOptionCardView.setBackgroundColor(mContext.getColor(R.color.math_option_not_answered_color));
                }
                // Taps on the card and on the WebView both reach onClickItem with the position
                // captured at bind time.
                optionViewHolder.textOptionCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(position);
                    }
                });
                optionViewHolder.optionWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP counts, so a press and release selects the option once
                        // rather than on every touch event.
                        if (event.getAction() != MotionEvent.ACTION_UP) return false;
                        // onClickItem is posted rather than called directly, so the rebind from
                        // notifyDataSetChanged runs after this touch event has finished
                        // dispatching.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onClickItem(position);
                            }
                        });

                        // Returning false leaves the event unconsumed, so the WebView still
                        // handles its own touches.
                        return false;
                    }
                });
            } else {

                // In the plain mode only the chosen option is marked; correctness is not shown and
                // no sound plays.
                if (triviaOptions.isSelected()) {
                    optionViewHolder.textOptionCardView.setBackground(mContext.getDrawable(R.drawable.math_option_selected_shape));
                } else {
                    optionViewHolder.textOptionCardView.setBackgroundColor(mContext.getColor(R.color.math_option_not_answered_color));
                }
                optionViewHolder.textOptionCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(position);
                    }
                });

                optionViewHolder.optionWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP) return false;
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onClickItem(position);
                            }
                        });

                        return false;
                    }
                });
            }

        } else {

            ImageOptionViewHolder optionViewHolder = (ImageOptionViewHolder) holder;
            // The image is read from the assets folder under the base path. For example, base
            // "/files" and content "cat.png" give "/files/trivia/assets/cat.png". Decoding is left
            // to TriviaStartFragment.getBitMap.
            optionViewHolder.cardImage.setImageBitmap(TriviaStartFragment.getBitMap(mPath + "/trivia/assets/" + triviaOptions.getImage().getContent()));

            // Same colouring rules as the text rows, using the tile shapes instead of the option
            // shapes.
            if (mIsReviewModeEnable) {
                int mCorrectIndex = Integer.parseInt(mCorrectOptionId);
                if (triviaOptions.isSelected() && triviaOptions.getId().equals(String.valueOf(mCorrectIndex)) || triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {

                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_correct_shape, mContext.getTheme()));

                } else if (triviaOptions.isSelected() && !triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {
                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_incorrect_shape, mContext.getTheme()));
                } else {
                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_deafult_shape, mContext.getTheme()));
                }

            } else if (mIsPracticeModeEnable) {

                int mCorrectIndex = Integer.parseInt(mCorrectOptionId);

                if (triviaOptions.isSelected()) {
                    if (triviaOptions.getId().equals(String.valueOf(mCorrectIndex))) {
                        optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_correct_shape, mContext.getTheme()));

                        int ran = getRandomPositiveAudio();
                        playAudio(ran);
                    } else {
                        optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_incorrect_shape, mContext.getTheme()));

                        int ran = getRandomNegativeAudio();
                        playAudio(ran);
                    }

                } else {
                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_deafult_shape, mContext.getTheme()));
                }

                // Only the image view takes taps here, not the whole card.
                optionViewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(position);
                    }
                });
            } else {
                if (triviaOptions.isSelected()) {
                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_selected_shape, mContext.getTheme()));
                } else {
                    optionViewHolder.cardView.setBackground(mContext.getResources().getDrawable(R.drawable.math_deafult_shape, mContext.getTheme()));
                }
                optionViewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(position);
                    }
                });
            }
        }


    }

    private void onClickItem(int position) {

        // The id must parse as an integer and is passed on in normalised form, so an id of "07" is
        // reported as "7".
        int mIndex = Integer.parseInt(mOptionBeans.get(position).getId());
        // The callback runs before the selection changes, so during the call the beans still hold
        // the previous selection.
        mRecyclerViewCallBack.optionSelected(position, String.valueOf(mIndex));

        // The tapped bean is set and every other index cleared, leaving exactly one selected.
        // These are the bean objects from the list the caller passed in, so the caller sees the
        // change.
        mOptionBeans.get(position).setSelected(true);
        for (int i = 0; i < mOptionBeans.size(); i++) {
            if (i != position)
                mOptionBeans.get(i).setSelected(false);

        }
        // Rebinding every row repaints all selection states; in practice mode it also plays the
        // sound for the newly selected option.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mOptionBeans.size();
    }

    /**
     * Swaps in a new option list, correct id and layout type together. The mode flags, base path
     * and screen type stay as set at construction.
     */
    public void updateOptions(ArrayList<TriviaOptionBean> cardBeans, String correctedOptionId, String layoutType) {
        this.mOptionBeans = cardBeans;
        this.mCorrectOptionId = correctedOptionId;
        mIsLinear = layoutType.equals("linear");
        notifyDataSetChanged();
    }

    /**
     * Releasing the previous player first keeps only one MediaPlayer alive, and also stops a clip
     * that is still playing when a new one starts.
     */
    private void playAudio(int val1) {
        if (mPlayer != null)
            mPlayer.release();

        mPlayer = MediaPlayer.create(mContext, val1);
        mPlayer.start();
    }

    /**
     * Picks one of ten praise clips uniformly at random, building the array and a new Random on
     * each call.
     */
    public int getRandomPositiveAudio() {

        int[] mAudios = new int[10];
        mAudios[0] = R.raw.way_to_go;
        mAudios[1] = R.raw.super_audio;
        mAudios[2] = R.raw.good_work;
        mAudios[3] = R.raw.awesome;
        mAudios[4] = R.raw.brilliant;
        mAudios[5] = R.raw.cool;
        mAudios[6] = R.raw.excellent;
        mAudios[7] = R.raw.great;
        mAudios[8] = R.raw.well_done;
        mAudios[9] = R.raw.wow;

        Random r = new Random();

        return mAudios[r.nextInt(mAudios.length)];

    }

    /**
     * Same scheme with four encouragement clips, used after a wrong practice answer.
     */
    public int getRandomNegativeAudio() {

        int[] mAudios = new int[4];
        mAudios[0] = R.raw.dont_give_up;
        mAudios[1] = R.raw.lets_try_again;
        mAudios[2] = R.raw.oops;
        mAudios[3] = R.raw.try_again;

        Random r = new Random();

        return mAudios[r.nextInt(mAudios.length)];
    }

    public class TextOptionViewHolder extends RecyclerView.ViewHolder {

        private final TextView textOptionSlNoTv;
        private final TextView textOptionTv;
        private final CardView textOptionCardView;
        private final WebView optionWebView;

        @SuppressLint("SetJavaScriptEnabled")
        public TextOptionViewHolder(@NonNull View itemView) {
            super(itemView);

            textOptionSlNoTv = itemView.findViewById(R.id.option_sl_no_tv);
            textOptionTv = itemView.findViewById(R.id.option_tv);
            textOptionCardView = itemView.findViewById(R.id.option_card_view);
            optionWebView = itemView.findViewById(R.id.option_wv);

            // Starts visible; onBindViewHolder then decides for each option whether the WebView or
            // the TextView is shown.
            optionWebView.setVisibility(View.VISIBLE);
            optionWebView.setVerticalScrollBarEnabled(false);
            optionWebView.getSettings().setJavaScriptEnabled(true);


            // The screen type string picks the font size for both the WebView and the TextView.
            // "7-tablet" and "10-tablet" get larger dimension resources, and any other value falls
            // back to the smallest. Each dimension is truncated to an int.
            if (mScreenType.equals("7-tablet")) {
                optionWebView.getSettings().setDefaultFontSize((int) (mContext.getResources().getDimension(R.dimen._7sdp)));
                textOptionTv.setTextSize((int) (mContext.getResources().getDimension(R.dimen._7sdp)));

            } else if (mScreenType.equals("10-tablet")) {
                optionWebView.getSettings().setDefaultFontSize((int) (mContext.getResources().getDimension(R.dimen._9sdp)));
                textOptionTv.setTextSize((int) (mContext.getResources().getDimension(R.dimen._9sdp)));

            } else {
                optionWebView.getSettings().setDefaultFontSize((int) (mContext.getResources().getDimension(R.dimen._5sdp)));
                textOptionTv.setTextSize((int) (mContext.getResources().getDimension(R.dimen._5sdp)));
            }


        }
    }

    public class ImageOptionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cardImage;
        private final ImageView doneImage;
        private final View view;
        private final CardView cardView;

        public ImageOptionViewHolder(@NonNull View itemView) {
            super(itemView);

            cardImage = itemView.findViewById(R.id.card_thumbnail_iv);
            doneImage = itemView.findViewById(R.id.done_iv);
            view = itemView.findViewById(R.id.view);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
