/*
 * Shows the opening screen of a flashcard deck. onCreate reads a parcelled model, an asset base
 * path and a colour from the arguments. onCreateView binds the views, then fills in the HTML
 * title, front image and card count, and starts the title audio. A click on start or back releases
 * the player and passes the action to OnStartFlashcardButton. The fragment owns its MediaPlayer
 * and releases it again in onDestroyView.
 */
package com.meltalio.flashcardcore;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import manager.FlashcardCircularTextView;

import model.FlashcardModel;

import util.ImageLoader;

public class FlashcardStartFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the host activity in onAttach when the activity implements the interface; a
     * listener given earlier through the setter survives only if that cast fails.
     */
    private OnStartFlashcardButton mOnStartFlashcardButton;
    private Button mStartBtn;
    private ImageView mFlashCardIv, mBackIv;
    private TextView mFlashCardTitleTv;
    private FlashcardCircularTextView mFlashcardCountTv;
    private FlashcardModel mFlashcardModel;
    /**
     * Base directory for deck files: assets resolve as mPath + "/assets/flashcard/" + name; empty
     * when the argument is missing.
     */
    private String mPath;
    /**
     * Null until playAudio creates it, and set back to null after a failed load or in
     * onDestroyView.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Used for both the background and the title text; falls back to flashcard_base_color from the
     * activity theme.
     */
    private int mDefaultColor;
    private RelativeLayout mParentLayout;


    /**
     * Stores the bundle as arguments so the values are restored when the system recreates the
     * fragment.
     */
    public static FlashcardStartFragment newInstance(Bundle bundle) {
        FlashcardStartFragment flashcardStartFragment = new FlashcardStartFragment();
        flashcardStartFragment.setArguments(bundle);
        return flashcardStartFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, so the fragment has to be built through newInstance or given a
        // bundle.
        Bundle bundle = getArguments();
        mFlashcardModel = bundle.getParcelable("flashcard_model");
        mPath = bundle.getString("flashcard_file_path", "");
        // Needs the attached activity to resolve the theme colour.
        mDefaultColor = bundle.getInt("flashcard_default_color", getResources().getColor(R.color.flashcard_base_color, getActivity().getTheme()));

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flashcard_start, container, false);

        // Must run before the checks below, because it assigns every view field they write to.
        init(view);

        // If any link of the title chain is null, the view keeps only the colours set by init: no
        // title, image, count or audio.
        if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getTitle() != null
                && mFlashcardModel.getFlashCards().getTitle().getText() != null && mFlashcardModel.getFlashCards().getTitle().getText().getContent() != null) {

            // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFlashCardTitleTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getTitle().getText().getContent(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mFlashCardTitleTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getTitle().getText().getContent()));
            }
            mFlashCardIv.setImageBitmap(ImageLoader.getBitmapFromAssets(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getFront().getImage().getContent()));
            // A deck of 12 cards shows "12\n Cards", which is two lines inside the circular view.
            mFlashcardCountTv.setText(mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() + "\n Cards");
            playAudio();
        }
        return view;
    }

    private void init(View view) {
        mFlashCardIv = view.findViewById(R.id.flashcard_iv);
        mBackIv = view.findViewById(R.id.back_iv);
        mFlashCardTitleTv = view.findViewById(R.id.flashcard_title_tv);
        mStartBtn = view.findViewById(R.id.start_btn);
        mFlashcardCountTv = view.findViewById(R.id.card_count_tv);
        mParentLayout = view.findViewById(R.id.parent_relative_layout);
        mStartBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Context.getColor(int) requires API 23 or later.
        mFlashcardCountTv.setStrokeColor(getActivity().getColor(R.color.white_color));
        mFlashcardCountTv.setSolidColor(getActivity().getColor(R.color.flashcard_button_color));
        mFlashcardCountTv.setStrokeWidth(2);
        mParentLayout.setBackgroundColor(mDefaultColor);
        mFlashCardTitleTv.setTextColor(mDefaultColor);

    }

    @Override
    public void onClick(View view) {
        // Stops the title audio before navigating away.
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Any click that is not the start button, which means the back image, is treated as going
        // back.
        if (view.getId() == R.id.start_btn) {
            mOnStartFlashcardButton.onStartFlashCard();
        } else {
            mOnStartFlashcardButton.onBackToHome();
        }

    }

    public void setOnStartFlashcardButton(OnStartFlashcardButton onStartFlashcardButton) {
        mOnStartFlashcardButton = onStartFlashcardButton;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mOnStartFlashcardButton = (OnStartFlashcardButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", e + "");
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after release makes later null checks skip the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Implemented by the host activity to react to starting the deck or leaving it.
     */
    public interface OnStartFlashcardButton {
        void onStartFlashCard();

        void onBackToHome();

    }

    /**
     * prepare() is synchronous, so the file is loaded on the calling thread before playback
     * starts.
     */
    public void playAudio() {
        try {
            mediaPlayer = new MediaPlayer();
            // With mPath "/deck" and title audio "a.mp3", the source is
            // "/deck/assets/flashcard/a.mp3".
            mediaPlayer.setDataSource(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getTitleaudio());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (IOException io) {
            // On a failed load, the player is released and nulled so that onClick and
            // onDestroyView skip it.
            mediaPlayer.release();
            mediaPlayer = null;
            io.printStackTrace();
        }
    }
}
