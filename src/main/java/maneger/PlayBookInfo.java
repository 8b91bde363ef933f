/*
 * Turns one finished book, activity or quiz into a saved reward and a dialog that announces it.
 * The constructor only stores the details, and fetchLevelRewardsFromDB does the work. It reads the
 * level reward table once, then writes the reward entry and shows the dialog, in that order, so
 * the dialog shows the points that were saved. A failed read finishes the activity without writing
 * anything.
 */
package maneger;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import constants.Constants;

import fragments.AfterReadingBookDialogFragment;
import fragments.AfterReadingBookShowRewardDialogFragment;

import model.Badge;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

import utils.DateUtil;

/**
 * Records a finished book: the reward (points of the book's reading level from RTDB book_reading_level_reward),
 * one more book read, then the coins dialog, or the badges dialog when badges were won.
 */
public class PlayBookInfo {

    private Book mBook;
    private FragmentActivity mActivity;
    private ArrayList<Badge> mBadges;
    private String mStartDate;
    private boolean mIsPlayActivityOrQuiz;
    private String mType;
    private int mPoints;
    private String mShare;
    private boolean mIsDirectQuiz;
    private boolean mIsDirectActivityPlay;
    private boolean isFromSignUp;

    public PlayBookInfo(Book book, FragmentActivity activity, ArrayList<Badge> badges, String startDate, boolean isPlayActivityOrQuiz, String type, int points, String share, boolean isDirectQuiz, boolean isDirectActivityPlay, boolean isFromSignUp) {
        mBook = book;
        mActivity = activity;
        // A null badge list becomes empty, which later selects the plain coins dialog.
        mBadges = badges != null ? badges : new ArrayList<>();
        mStartDate = startDate;
        mIsPlayActivityOrQuiz = isPlayActivityOrQuiz;
        mType = type;
        mPoints = points;
        mShare = share;
        mIsDirectQuiz = isDirectQuiz;
        mIsDirectActivityPlay = isDirectActivityPlay;
        this.isFromSignUp = isFromSignUp;
    }

    public void fetchLevelRewardsFromDB() {
        FirebaseDatabase.getInstance().getReference().child(Constants.fireBaseTableBookReadingLevelReward).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Points given by the caller take precedence; only 0 triggers a lookup by the
                // book's reading level. Example: points 0 and a level id L3 stored as 25 give 25.
                // An unknown level keeps 0.
                if (mPoints == 0 && mBook.getReadinglevel_id() != null && dataSnapshot.child(mBook.getReadinglevel_id()).exists()) {
                    // Whole numbers come back from the Realtime Database as Long, hence the cast
                    // before narrowing to int.
                    mPoints = ((Long) dataSnapshot.child(mBook.getReadinglevel_id()).getValue()).intValue();
                }
                addPlayBookPointsToDb();
                showPoints();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mActivity.finish();
            }
        });
    }

    private String getType() {
        // An explicit type takes precedence. Otherwise the book's id type picks flash cards or
        // hearable, and anything else counts as reading.
        if (mType != null && !mType.equals(""))
            return mType;
        if (Constants.flashCardBookTitle.equals(mBook.getBook_id_type()))
            return "flash_cards";
        if ("Audio Book".equals(mBook.getBook_id_type()))
            return "hearable";
        return Constants.readingType;
    }

    private void addPlayBookPointsToDb() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference().child(Constants.fireBaseTableUsers).child(UserPreference.getInstance(mActivity).getUserUid()).child(Constants.fireBaseTableChildren).child(UserPreference.getInstance(mActivity).getChildUniqueKey()).child(Constants.fireBaseTableRewards);
        // push().getKey() makes a fresh, time-ordered key locally. updateChildren with that single
        // key then adds one entry without touching earlier rewards.
        String key = myRef.push().getKey();
        Map<String, Object> rewardList = new HashMap<>();
        Map<String, Object> postValues = new HashMap<>();
        rewardList.put(Constants.rewardDate, DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss"));
        // Points are stored as a string, not a number.
        rewardList.put(Constants.rewardPoints, String.valueOf(mPoints));
        rewardList.put(Constants.rewardType, getType());
        rewardList.put(Constants.rewardStartDate, mStartDate);
        rewardList.put(Constants.rewardBookId, mBook.getBook_id());
        postValues.put(key, rewardList);
        myRef.updateChildren(postValues);
        // Only books add to the local read count; activities and quizzes earn points without
        // counting.
        if (!mIsPlayActivityOrQuiz)
            UserPreference.getInstance(mActivity).setBooksReadCount(UserPreference.getInstance(mActivity).getBooksReadCount() + 1);
        // The analytics event is sent whether or not the database write has finished.
        FirebaseAnalyticsManager.updateEarnVirtualCurrency(mActivity, mPoints);
    }

    private void showPoints() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", mBook);
        bundle.putString(Constants.pointsTitle, "WOW!");
        bundle.putString("points", "You have earned " + mPoints + " Smart Coins");
        bundle.putParcelableArrayList("badges", mBadges);
        bundle.putString("share", mShare);
        bundle.putBoolean("is_direct_quiz", mIsDirectQuiz);
        bundle.putBoolean("is_direct_play_activity ", mIsDirectActivityPlay);
        bundle.putBoolean("isFromSignUp", isFromSignUp);
        // mBadges cannot be null here, so the choice is only between an empty and a non-empty
        // list.
        if (mBadges.isEmpty())
            AfterReadingBookDialogFragment.getInstance(bundle).show(mActivity.getSupportFragmentManager(), "AfterReadingBookDialogFragment");
        else
            AfterReadingBookShowRewardDialogFragment.getInstance(bundle).show(mActivity.getSupportFragmentManager(), "AfterReadingBookShowRewardDialogFragment");
    }
}
