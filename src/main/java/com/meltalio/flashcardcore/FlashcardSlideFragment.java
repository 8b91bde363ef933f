/*
 * Shows a flashcard deck one card at a time, each card with a front and a back side, and lets the
 * user move between cards, flip, shuffle or jump to any card. onCreate reads the deck, an asset
 * folder and a colour from the arguments; onCreateView binds views, installs gesture listeners and
 * renders the card at mCurrentCardPosition. Buttons, swipes and taps all lead to showNextCard,
 * showPreviousCard or flipCard, which change the shared position or visible side and redraw
 * through loadCard. One MediaPlayer field plays card audio, and moving past the last card finishes
 * the host activity with a completion result.
 */
package com.meltalio.flashcardcore;

import static android.app.Activity.RESULT_OK;
import static android.text.Html.FROM_HTML_MODE_COMPACT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import callback.AllCardCallback;

import java.io.IOException;
import java.util.Collections;

import manager.OnSwipeTouchListener;
import manager.SimpleGestureFilter;

import model.CardBean;
import model.FlashcardModel;

import util.ImageLoader;

/**
 * Flashcard Slider control used for slider different flashcard
 */

public class FlashcardSlideFragment extends Fragment implements View.OnClickListener, AllCardCallback {

    /**
     * Outer card that is animated on slide and flip; the front and back card views inside it are
     * swapped by visibility.
     */
    private CardView mMainCardView;
    private ImageView mHomeIv, mAllCardIv, mLeftSlideIv, mRightSlideIv, mToggleIv, mFlipIv, mBackCardThumbnailIv, mCardBookThumbnailIv, mCardThumbnailIv;
    private TextView mTitleTv, mCardTextTv, mBackCardTextTv, mCardPositionTv;
    private WebView mCardTextWv, mBackCardTextWv;
    private CardView mCardView, mBackCardView, mChildCardView, mBackChildCardView;
    private ConstraintLayout mCardParentLayout;
    private RelativeLayout mHeaderLayout, mBottomLayout;
    /**
     * Deck shared by every load and navigation method; its card list is reordered in place by the
     * shuffle toggle.
     */
    private FlashcardModel mFlashcardModel;
    private OnHomeButton mOnHomeButton;
    /**
     * mCurrentCardPosition is a zero-based index into the deck's card list, starting at 0;
     * mDefaultColor tints the header and bottom bars.
     */
    private int mCurrentCardPosition, mDefaultColor;
    /**
     * Base folder that image and audio names are appended to, followed by "/assets/flashcard/".
     */
    private String mPath;
    /**
     * At most one player is kept; playAudio releases the previous one before creating another.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True while the deck is in shuffled order, false while it is in sorted order.
     */
    private boolean isToggled;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all input has
     * to arrive through the arguments bundle set in newInstance.
     */
    public FlashcardSlideFragment() {

    }

    public static FlashcardSlideFragment newInstance(Bundle bundle) {
        // The bundle is expected to carry "flashcard_model", "flashcard_file_path" and
        // "flashcard_default_color", which onCreate reads back.
        FlashcardSlideFragment flashcardSlideFragment = new FlashcardSlideFragment();
        flashcardSlideFragment.setArguments(bundle);
        return flashcardSlideFragment;
    }

    /**
     * @param savedInstanceState Bind argument
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The model is read once here; every later method reads the same instance.
        mFlashcardModel = bundle.getParcelable("flashcard_model");
        // Falls back to an empty path, so asset paths then start with "/assets/flashcard/".
        mPath = bundle.getString("flashcard_file_path", "");
        // When no colour is passed, the flashcard base colour resource is resolved against the
        // activity theme.
        mDefaultColor = bundle.getInt("flashcard_default_color", getResources().getColor(R.color.flashcard_base_color, getActivity().getTheme()));
    }

    /**
     * @param inflater           Inflate view on basis of fragment layout
     * @param container          View group use for host the inflater view
     * @param savedInstanceState Bind argument
     * @return It return on create view for fragment
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run first because the swipe setup and card loading below use the view fields
        // it assigns.
        View view = inflater.inflate(R.layout.fragment_flashcard_slide, container, false);
        init(view);
        cardSwipeControl();
        loadCardThumbnailAndTitle();
        loadCard();
        return view;
    }

    /**
     * This function is used for init all xml control
     *
     * @param view It hale parent view
     */
    private void init(View view) {
        mMainCardView = view.findViewById(R.id.main_card_view);
        mHomeIv = view.findViewById(R.id.home_back_iv);
        mAllCardIv = view.findViewById(R.id.all_card_iv);
        mLeftSlideIv = view.findViewById(R.id.left_iv);
        mRightSlideIv = view.findViewById(R.id.right_iv);
        mToggleIv = view.findViewById(R.id.toggle_iv);
        mFlipIv = view.findViewById(R.id.flip_iv);
        mCardBookThumbnailIv = view.findViewById(R.id.card_book_thumbnail_iv);

        mCardThumbnailIv = view.findViewById(R.id.card_thumbnail_iv);
        mBackCardThumbnailIv = view.findViewById(R.id.back_card_thumbnail_iv);

        mTitleTv = view.findViewById(R.id.book_title_tv);
        mCardPositionTv = view.findViewById(R.id.card_position_tv);
        mCardTextTv = view.findViewById(R.id.card_text_tv);
        mBackCardTextTv = view.findViewById(R.id.back_card_text_tv);
        mCardTextWv = view.findViewById(R.id.card_text_wv);
        mBackCardTextWv = view.findViewById(R.id.back_card_text_wv);
        mCardView = view.findViewById(R.id.card_view);
        mBackCardView = view.findViewById(R.id.back_card_view);
        mChildCardView = view.findViewById(R.id.child_card_view);
        mBackChildCardView = view.findViewById(R.id.back_child_card_view);
        mCardParentLayout = view.findViewById(R.id.parent);
        mHeaderLayout = view.findViewById(R.id.header_relative);
        mBottomLayout = view.findViewById(R.id.bottom_relative);

        mHomeIv.setOnClickListener(this);
        mAllCardIv.setOnClickListener(this);
        mLeftSlideIv.setOnClickListener(this);
        mRightSlideIv.setOnClickListener(this);
        mToggleIv.setOnClickListener(this);
        mFlipIv.setOnClickListener(this);

        mHeaderLayout.setBackgroundColor(mDefaultColor);
        mBottomLayout.setBackgroundColor(mDefaultColor);
        // Sets a starting font size from a scaled dimension; loadFrontCard later sets the same
        // WebView's default size to 20 when it shows HTML text.
        mCardTextWv.getSettings().setDefaultFontSize((int) getActivity().getResources().getDimension(R.dimen._7sdp));
        mCardTextWv.setVerticalScrollBarEnabled(false);
        mCardTextWv.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * This function is used for swipe control on card like left side swipe so it move to next side and on right side it move to privous
     * side
     */
    private void cardSwipeControl() {
        // The parent layout only handles swipes: a right swipe goes back one card and a left swipe
        // goes forward.
        mCardParentLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                showPreviousCard();
            }

            @Override
            public void onSwipeLeft() {
                showNextCard();
            }
        });

        // The card itself and both web views get the same gesture handler, so a swipe or tap
        // landing on any of them navigates or flips exactly like one on the card.
        mMainCardView.setOnTouchListener(new SimpleGestureFilter(getActivity()) {
            @Override
            public void onLeftToRightSwipe() {
                showPreviousCard();
            }

            @Override
            public void onRightToLeftSwipe() {
                showNextCard();
            }

            @Override
            public void onTap() {
                showOnTapCard();
            }
        });

        mCardTextWv.setOnTouchListener(new SimpleGestureFilter(getActivity()) {
            @Override
            public void onLeftToRightSwipe() {
                showPreviousCard();
            }

            @Override
            public void onRightToLeftSwipe() {
                showNextCard();
            }

            @Override
            public void onTap() {
                showOnTapCard();
            }
        });

        mBackCardTextWv.setOnTouchListener(new SimpleGestureFilter(getActivity()) {
            @Override
            public void onLeftToRightSwipe() {
                showPreviousCard();
            }

            @Override
            public void onRightToLeftSwipe() {
                showNextCard();
            }

            @Override
            public void onTap() {
                showOnTapCard();
            }
        });
    }

    /**
     * This function is used for handle all click event from views
     *
     * @param v Pass clicked view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_back_iv) {
            // Uses whichever listener onAttach or setOnHomeButton stored last.
            mOnHomeButton.onClickHome();
        } else if (v.getId() == R.id.all_card_iv) {
            // The all-cards dialog is only shown while an activity is present and not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The dialog gets the live card list and this fragment as its callback, so a
                // chosen card comes back through selectedCardPosition.
                AllCardDialogFragment allCardDialogFragment = new AllCardDialogFragment(mFlashcardModel.getFlashCards().getDeck().getCards().getCard(), FlashcardSlideFragment.this, mPath, mDefaultColor);
                allCardDialogFragment.show(getFragmentManager(), allCardDialogFragment.getTag());
            }
        } else if (v.getId() == R.id.left_iv) {
            showPreviousCard();
        } else if (v.getId() == R.id.right_iv) {
            showNextCard();
        } else if (v.getId() == R.id.flip_iv) {
            showOnTapCard();
        } else if (v.getId() == R.id.toggle_iv) {
            // Each press alternates between sorted and shuffled order and swaps the button icon to
            // match.
            if (isToggled) {
                isToggled = false;
                mToggleIv.setImageResource(R.drawable.random_cards);
                // Sorting uses the natural ordering of the card objects and changes the model's
                // list in place.
                Collections.sort(mFlashcardModel.getFlashCards().getDeck().getCards().getCard());
                Toast.makeText(getActivity(), "Switching to Sequential Mode", Toast.LENGTH_SHORT).show();
            } else {
                isToggled = true;
                mToggleIv.setImageResource(R.drawable.non_random_cards);
                Collections.shuffle(mFlashcardModel.getFlashCards().getDeck().getCards().getCard());
                Toast.makeText(getActivity(), "Switching to Random Mode", Toast.LENGTH_SHORT).show();
            }
            // The position is kept, so after reordering the same index usually shows a different
            // card, drawn front side up.
            loadCard();
        }
    }

    /**
     * This function is used for load all card data like it load card view its having data i.e. front card and back card it also
     * load all image, text and audio from for particular card. Like if its text it text view and if its image it will image view
     * similarly for audio too
     */
    private void loadCard() {
        // Every load resets to the front side, so a card flipped to its back shows its front again
        // after navigation.
        mBackCardView.setVisibility(View.INVISIBLE);
        mCardView.setVisibility(View.VISIBLE);
        if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getDeck() != null && mFlashcardModel.getFlashCards().getDeck().getCards() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard() != null) {
            // The counter is one-based: with mCurrentCardPosition 2 in a 10-card deck it reads "3
            // of 10".
            mCardPositionTv.setText((mCurrentCardPosition + 1) + " of " + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size());
        }
        loadFrontCard(mCurrentCardPosition);
        loadBackCard(mCurrentCardPosition);
    }

    /**
     * @param position Pass current position of flashcard
     */
    private void loadFrontCard(int position) {
        // Nothing is drawn unless every level of the model is present and the position is inside
        // the list, so an empty deck or an index past the end leaves the front views unchanged.
        if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getDeck() != null && mFlashcardModel.getFlashCards().getDeck().getCards() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() > position && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard() != null) {
            // Load front card
            if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getImage() != null) {
                // An image takes precedence over text: when a side has both, only the image is
                // shown.
                mCardTextTv.setVisibility(View.GONE);
                mCardTextWv.setVisibility(View.GONE);
                mCardThumbnailIv.setVisibility(View.VISIBLE);
                mChildCardView.setVisibility(View.VISIBLE);

                // The image file name is appended to the asset folder, e.g. mPath "/data/book" and
                // content "a.png" give "/data/book/assets/flashcard/a.png".
                mCardThumbnailIv.setImageBitmap(ImageLoader.getBitmapFromAssets(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getImage().getContent()));
            } else if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getText() != null) {
                // Text containing a "<span" tag goes to the WebView, which renders its HTML and
                // styles; other text is converted with Html.fromHtml and shown in the plain
                // TextView.
                if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getText().getContent().contains("<span")) {
                    mCardTextTv.setVisibility(View.GONE);
                    mCardTextWv.setVisibility(View.VISIBLE);
                    mCardThumbnailIv.setVisibility(View.GONE);
                    mChildCardView.setVisibility(View.GONE);
                    mCardTextWv.getSettings().setDefaultFontSize(20);
                    mCardTextWv.setBackgroundColor(Color.TRANSPARENT);
                    // A null base URL and the "text/html" type with utf-8 encoding load the card
                    // content as a standalone HTML page.
                    mCardTextWv.loadDataWithBaseURL(null, mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getText().getContent(), "text/html", "utf-8", null);
                } else {
                    mCardTextTv.setVisibility(View.VISIBLE);
                    mCardTextWv.setVisibility(View.GONE);
                    mCardThumbnailIv.setVisibility(View.GONE);
                    mChildCardView.setVisibility(View.GONE);
                    // On Android N and newer the compact HTML mode is passed; older versions use
                    // the single-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mCardTextTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getText().getContent(), FROM_HTML_MODE_COMPACT));
                    } else {
                        mCardTextTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getText().getContent()));
                    }
                }
            }

            // Load audio

            if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getFrontCard().getAudio() != null) {
                // Front audio starts on every load, so navigating or toggling plays the new card's
                // front sound right away; back audio only plays when the card is flipped.
                playAudio(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getFrontCard().getAudio().getContent());
            }
        }
    }

    /**
     * @param position Pass current position of flashcard
     */
    private void loadBackCard(int position) {
        // Same guards as loadFrontCard; the back side is prepared while still invisible so a flip
        // only has to change visibility.
        if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getDeck() != null && mFlashcardModel.getFlashCards().getDeck().getCards() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() > position && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard() != null) {
            // Load back card

            if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getImage() != null) {
                mBackCardTextTv.setVisibility(View.GONE);
                mBackCardTextWv.setVisibility(View.GONE);
                mBackCardThumbnailIv.setVisibility(View.VISIBLE);
                mBackChildCardView.setVisibility(View.VISIBLE);
                mBackCardThumbnailIv.setImageBitmap(ImageLoader.getBitmapFromAssets(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getImage().getContent()));
            } else if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getText() != null) {
                // Same "<span" rule as the front side: styled HTML goes to the WebView, anything
                // else to the TextView.
                if (mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getText().getContent().contains("<span")) {
                    mBackCardTextTv.setVisibility(View.GONE);
                    mBackCardTextWv.setVisibility(View.VISIBLE);
                    mBackCardThumbnailIv.setVisibility(View.GONE);
                    mBackChildCardView.setVisibility(View.GONE);
                    mBackCardTextWv.getSettings().setDefaultFontSize(20);
                    mBackCardTextWv.setBackgroundColor(Color.TRANSPARENT);
                    mBackCardTextWv.loadDataWithBaseURL(null, mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getText().getContent(), "text/html", "utf-8", null);
                } else {
                    mBackCardTextTv.setVisibility(View.VISIBLE);
                    mBackCardTextWv.setVisibility(View.GONE);
                    mBackCardThumbnailIv.setVisibility(View.GONE);
                    mBackChildCardView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mBackCardTextTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getText().getContent(), FROM_HTML_MODE_COMPACT));
                    } else {
                        mBackCardTextTv.setText(Html.fromHtml(mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(position).getBackCard().getText().getContent()));
                    }
                }
            }
        }
    }

    /**
     * This function is used for when we select new card from popup we show card on the basis of position
     *
     * @param position Pass current card position to update data on position wise
     */
    @Override
    public void selectedCardPosition(int position) {
        // The index is used as given; loadCard's guards skip drawing when it falls outside the
        // list.
        mCurrentCardPosition = position;
        loadCard();
    }

    /**
     * This function is used for load title text
     */
    private void loadCardThumbnailAndTitle() {
        // The header shows the deck's instruction text, and stays unchanged when any part of that
        // chain is null.
        if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getInstructions() != null && mFlashcardModel.getFlashCards().getInstructions().getText() != null && mFlashcardModel.getFlashCards().getInstructions().getText().getContent() != null) {
            mTitleTv.setText(mFlashcardModel.getFlashCards().getInstructions().getText().getContent());
        }
    }

    /**
     * @param onHomeButton Get value from activity and used it for move another page
     */
    public void setOnHomeButton(OnHomeButton onHomeButton) {
        // Lets a caller supply the home listener when the activity itself does not implement
        // OnHomeButton.
        mOnHomeButton = onHomeButton;
    }

    /**
     * @param context Context of Activity to interacting with OS resource
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the activity does not implement OnHomeButton the cast throws before assignment,
            // so any listener set earlier through setOnHomeButton is kept.
            mOnHomeButton = (OnHomeButton) getActivity();
        } catch (ClassCastException e) {
            Log.d("", "" + e);
        }

    }

    /**
     * This Callback function is used when user finished all flashcard card so we can go out from this flashcard window by using it
     */
    private void onBookReadComplete() {
        // The host receives RESULT_OK with "flashcard_card_complete" set to true, then the
        // activity closes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("flashcard_card_complete", true);
        getActivity().setResult(RESULT_OK, resultIntent);
        getActivity().finish();
    }


    /**
     * This function is used for showing next card, or finishing when the last card is reached
     */
    private void showNextCard() {
        // At the last index the deck counts as finished and the activity is closed instead of
        // advancing; e.g. with 5 cards, index 4 ends the session.
        if (mCurrentCardPosition != mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() - 1) {
            mCurrentCardPosition = mCurrentCardPosition + 1;
            // The slide animation starts before the new content loads, so it plays over the new
            // card.
            Animation mLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_slide);
            mMainCardView.startAnimation(mLeftAnimation);
            loadCard();
        } else {
            onBookReadComplete();
        }
    }

    /**
     * This function is used for show privous card by using its position
     */
    private void showPreviousCard() {
        // At index 0 a previous request does nothing, with no animation and no wrap to the end.
        if (mCurrentCardPosition != 0) {
            mCurrentCardPosition = mCurrentCardPosition - 1;
            Animation mLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_slide);
            mMainCardView.startAnimation(mLeftAnimation);
            loadCard();
        }
    }

    /**
     * This function is user for flip card on click event
     */
    private void showOnTapCard() {
        flipCard();
    }

    /**
     * This function is used for play audio from assets by using it path and file name i.e. audioPath
     *
     * @param audioPath Pass audio path to play audio
     */
    public void playAudio(String audioPath) {
        try {
            // Releasing the old player stops its sound, so only the latest clip plays.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // The path is a file-system path built from mPath, not an asset-manager lookup.
            mediaPlayer.setDataSource(audioPath);
            // prepare is synchronous and blocks the calling thread until the file is ready; an
            // IOException only prints a trace and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This function is use for card flip animation we call this on click of flip button and on tap event of card
     */
    public void flipCard() {
        // The flip squeezes the card horizontally from full width to zero over 300 ms, swaps sides
        // while it is invisible, then stretches it back over another 300 ms, 600 ms in all.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(mMainCardView, "scaleX", 1f, 0f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(mMainCardView, "scaleX", 0f, 1f);
        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        oa1.setDuration(300);
        oa2.setDuration(300);
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The visibility of the front view decides the direction: an invisible front means
                // the back is showing, so the flip returns to the front.
                if (mCardView.getVisibility() == View.INVISIBLE) {
                    mBackCardView.setVisibility(View.INVISIBLE);
                    mCardView.setVisibility(View.VISIBLE);
                    if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getDeck() != null && mFlashcardModel.getFlashCards().getDeck().getCards() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() > mCurrentCardPosition && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getFrontCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getFrontCard().getAudio() != null) {
                        // The sound of the side now revealed is played, using the current position
                        // rather than a captured one.
                        playAudio(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getFrontCard().getAudio().getContent());
                    }
                } else {
                    mCardView.setVisibility(View.INVISIBLE);
                    mBackCardView.setVisibility(View.VISIBLE);
                    if (mFlashcardModel != null && mFlashcardModel.getFlashCards() != null && mFlashcardModel.getFlashCards().getDeck() != null && mFlashcardModel.getFlashCards().getDeck().getCards() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().size() > mCurrentCardPosition && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getBackCard() != null && mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getBackCard().getAudio() != null) {
                        playAudio(mPath + "/assets/flashcard/" + mFlashcardModel.getFlashCards().getDeck().getCards().getCard().get(mCurrentCardPosition).getBackCard().getAudio().getContent());
                    }
                }
                // The second half starts only after the side swap, so the new side is what grows
                // back into view.
                oa2.start();
            }
        });
        oa1.start();
    }

    @Override
    public void onDestroyView() {
        // Releasing here and clearing the field keeps playAudio from releasing the same player
        // again if the view is recreated.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Interface callback for on click of home button it use to identify event from activity
     */
    public interface OnHomeButton {
        /**
         * Called when the home button is pressed, letting the host decide where to go next.
         */
        void onClickHome();
    }
}
