/*
 * Collects a child's avatar, name and age group, then stores them in Firebase Realtime Database
 * under users/<uid>/children and in UserPreference. On create it reads the intent extras,
 * registers for connectivity changes and, when online, loads default_age_group_books once into the
 * age grid; a saved age title preselects its entry. Tapping the avatar opens a picker for a result
 * whose URL fills mAvatarImageUrl. The done button validates the form, subscribes to a messaging
 * topic derived from the age title, records analytics and optional mailing-list fields, then
 * updates the existing child or pushes a new one before finishing or restarting at the main tab
 * screen.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import adapters.ChildAgeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import callbacks.RecyclerViewCallBack;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.FireBaseBookDetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maneger.AutoFitRecyclerView;
import maneger.FirebaseAnalyticsManager;
import maneger.MailChimpManager;

import model.AgeBook;
import model.ChildDetail;

import pref.UserPreference;

import utils.CheckAll;
import utils.CommonUtil;
import utils.GlideUtil;

public class BuildYouProfileActivity extends BaseActivity implements View.OnClickListener, InternetConnectivityListener {

    private TextView mDone;
    private EditText mChildName;
    private CircleImageView mChildImageView;

    private ArrayList<AgeBook> mAgeBooks;
    private ChildAgeAdapter mChildAgeAdapter;

    private String mAvatarImageUrl;

    private AutoFitRecyclerView mRecyclerView;

    private RecyclerViewCallBack mRecyclerViewCallBack;

    /**
     * Title of the chosen age group; stays null until the adapter callback or the fetched data
     * matching mChildAge sets it, and checkAllInfoFilled rejects null.
     */
    private String mAgeSelectedString;

    /**
     * Starts as an empty AgeBook so it is never null; its books are added to the user's resources
     * only when a new child is created.
     */
    private AgeBook mSelectedAgeBook;

    private String mChildNameString;

    private Context mContext;

    private boolean mFromProfile;

    /**
     * Together with mFromProfile this picks the write path: fromProfile true and isNewProfile
     * false updates the stored child key, every other combination pushes a new child.
     */
    private boolean mIsNewProfile;

    /**
     * Age title from the saved ChildDetail, used only to preselect the matching group after the
     * fetch; it stays null for a new profile, so nothing is preselected then.
     */
    private String mChildAge;

    private String mTitle;

    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_build_you_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAgeBooks = new ArrayList<>();
        mSelectedAgeBook = new AgeBook();
        mContext = this;
        // The launching intent must carry an extras bundle; both flags default to false when the
        // keys are absent from it.
        mFromProfile = getIntent().getExtras().getBoolean("fromProfile",false);
        mIsNewProfile = getIntent().getExtras().getBoolean("isNewProfile",false);
        mTitle = getIntent().getExtras().getString("title");

        //Initialise Internet Availability Checker
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Registered here and removed in onDestroy, so connectivity events only reach this screen
        // while it exists.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        // Order matters: the toolbar uses mTitle read above, and initView must create
        // mChildAgeAdapter before validateInternetAction starts the fetch whose callback calls
        // updateDate on it.
        initToolBar();
        initView();
        validateInternetAction();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.done_btn) {
            if (checkAllInfoFilled()) {
                // Builds a topic name from the age title: "3 - 5 years" becomes "3 to 5 years",
                // then "3to5years", and any remaining non-alphanumeric characters are stripped.
                String topicId = mAgeSelectedString.replace("-", "to").replace(" ", "").replaceAll("[^a-zA-Z0-9]+", "");
                FirebaseMessaging.getInstance().subscribeToTopic(topicId);
                mChildNameString = mChildName.getText().toString();
                // Validation already rejects a name with a leading space, so the trim only drops
                // trailing spaces from the stored name.
                mChildNameString = mChildNameString.trim();
                FirebaseAnalyticsManager.updateJoinAgeGroup(this, topicId);
                FirebaseAnalyticsManager.updateUserAgeProperty(this, topicId);

                // The mailing-list update runs only when the assembler enables it; the database
                // write below happens either way.
                if (Assembler.appAssembler.isMailChimpEnable()) {
                    updateMailChimp(mChildNameString, topicId);
                }

                addChildDetailToDb();
            }
        } else if (id == R.id.child_name_et) {
            mChildName.setCursorVisible(true);
        } else if (id == R.id.avatar_im) {
            Intent intent = Assembler.appAssembler.getAvatarListActivity();
            // Request code 111; onActivityResult checks only the result code, not this code.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK result is expected to carry data with the avatarImageUrl extra; the tint
            // switches from colorPrimary to semi_transparent once an avatar is shown.
            mAvatarImageUrl = data.getStringExtra("avatarImageUrl");
            mChildImageView.setColorFilter(ContextCompat.getColor(this, R.color.semi_transparent));
            GlideUtil.loadImage(this, mChildImageView, mAvatarImageUrl, R.drawable.profile);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    private void initView() {
        mDone = (TextView) findViewById(R.id.done_btn);
        mChildName = (EditText) findViewById(R.id.child_name_et);
        mChildImageView = (CircleImageView) findViewById(R.id.avatar_im);
        mRecyclerView = (AutoFitRecyclerView) findViewById(R.id.aga_recycler_view);

        mChildImageView.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        ChildDetail mChildDetail = UserPreference.getInstance(mContext).getChildDetail();
        // Prefill only when editing an existing child; for a new profile the form starts empty and
        // mAvatarImageUrl stays null until one is picked.
        if (mChildDetail != null && !mIsNewProfile) {
            mAvatarImageUrl = mChildDetail.getChild_avatar();
            mChildImageView.setColorFilter(ContextCompat.getColor(this, R.color.semi_transparent));
            GlideUtil.loadImage(this, mChildImageView, mAvatarImageUrl, R.drawable.profile);
            mChildName.setText(mChildDetail.getChild_name());
            mChildAge = mChildDetail.getChild_age();
        }

        mRecyclerView.setHasFixedSize(true);

        mDone.setOnClickListener(this);
        mChildImageView.setOnClickListener(this);
        mChildName.setOnClickListener(this);
        // Must run before the adapter is built, because the adapter receives mRecyclerViewCallBack
        // and it is null until this call assigns it.
        getSelectedChildAge();

        mChildAgeAdapter = new ChildAgeAdapter(mContext, mAgeBooks, mRecyclerViewCallBack);
        mRecyclerView.setAdapter(mChildAgeAdapter);

        mChildName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Hides the cursor on any editor action; returning false leaves the default action
                // handling in place.
                mChildName.setCursorVisible(false);
                return false;
            }
        });

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.textView_title)).setText(mTitle);
        ((TextView) toolbar.findViewById(R.id.textView_id)).setText("");
        ((ImageView) toolbar.findViewById(R.id.imageView_share)).setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildYouProfileActivity.super.onBackPressed();
            }
        });
    }


    /**
     * Checks run in a fixed order and only the first failing one shows a snackbar, e.g. a missing
     * avatar is reported even when the name is also empty; the leading-space check comes after the
     * network check.
     */
    private boolean checkAllInfoFilled() {
        boolean isAllInfoFilled = true;
        if (mAvatarImageUrl == null) {
            isAllInfoFilled = false;
            CommonUtil.showSnackbar(this, "Please select avatar");
        } else if (mChildName.getText().length() == 0) {
            isAllInfoFilled = false;
            CommonUtil.showSnackbar(this, "Please fill child's name");
        } else if (mAgeSelectedString == null) {
            isAllInfoFilled = false;
            CommonUtil.showSnackbar(this, "Please select child's age");

        } else if (!CheckAll.isNetWorkStatusAvailable(mContext)) {
            isAllInfoFilled = false;
            CommonUtil.showSnackbar(this, getResources().getString(R.string.no_internet_connection));
        } else if (mChildName.getText().length() > 0 && mChildName.getText().toString().startsWith(" ")) {
            isAllInfoFilled = false;
            CommonUtil.showSnackbar(this, "Child name can't start with a space");
        } else if (mAgeSelectedString == null || mChildName.getText().length() == 0 || mAvatarImageUrl == null || !CheckAll.isNetWorkStatusAvailable(mContext)) {
            isAllInfoFilled = false;
        }
        return isAllInfoFilled;
    }

    private void addChildDetailToDb() {
        // The cached uid is preferred; the signed-in Firebase user is the fallback when
        // preferences have none.
        String uid = UserPreference.getInstance(this).getUserUid();
        if (uid == null) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser != null && firebaseUser.getUid() != null) {
                uid = firebaseUser.getUid();
            }
        }
        if (uid != null) {

            DatabaseReference mDatabase;
            mDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("children");
            String mChildUniqueKey = UserPreference.getInstance(mContext).getChildUniqueKey();

            // Three separate setValue calls under the key kept in preferences, so the child's path
            // and its existing resources stay as they are.
            if (mFromProfile && !mIsNewProfile) {   // Editing from profile: keep the existing unique key and don't add books to the child's resources
                mDatabase.child(mChildUniqueKey).child("child_age").setValue(mAgeSelectedString);
                mDatabase.child(mChildUniqueKey).child("child_name").setValue(mChildNameString);
                mDatabase.child(mChildUniqueKey).child("child_avatar").setValue(mAvatarImageUrl);
                saveChildInfoToUserPref(mChildNameString, mAgeSelectedString, mAvatarImageUrl, mChildUniqueKey);
            } else {    // New child: push a new key and add the age group's default books

                // push() creates a new child key on the client, and updateChildren writes the
                // three fields under it in one update.
                String uniqueKey = mDatabase.push().getKey();
                Map<String, Object> childValues;
                Map<String, Object> innerChildValues = new HashMap<>();

                childValues = new HashMap<>();
                innerChildValues.put("child_age", mAgeSelectedString);
                innerChildValues.put("child_name", mChildNameString);
                innerChildValues.put("child_avatar", mAvatarImageUrl);
                childValues.put(uniqueKey, innerChildValues);
                mDatabase.updateChildren(childValues);
                saveChildInfoToUserPref(mChildNameString, mAgeSelectedString, mAvatarImageUrl, uniqueKey);

                // A new child starts with a read count of zero, then receives every book of the
                // selected age group.
                UserPreference.getInstance(mContext).setBooksReadCount(0);

                for (int j = 0; j < mSelectedAgeBook.getBooks().size(); j++) {
                    FireBaseBookDetailsFragment.addBookToMyResources(mContext, mSelectedAgeBook.getBooks().get(j));
                }
            }
            // From the profile screen a "login_broadcast" is sent and this screen closes;
            // otherwise the main tab screen starts in a cleared task with action "SHOW DIALOG" and
            // the child's name.
            if (mFromProfile) {
                Intent broadcastIntent = new Intent("login_broadcast");
                sendBroadcast(broadcastIntent);

                finish();
            } else {
                Intent intent = Assembler.appAssembler.getMainTabActivity();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setAction("SHOW DIALOG");
                intent.putExtra("childName", mChildNameString);
                startActivity(intent);
            }

        } else {

            // Without any uid the user is treated as signed out: preferences are cleared, the
            // "tester" topic is dropped and the app restarts at the custom Firebase screen in a
            // new task.
            CommonUtil.showSnackbar(this, getResources().getString(R.string.something_went_wrong));
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tester");
            UserPreference.getInstance(mContext).clearWhenUserLogout();
            UserPreference.getInstance(mContext).isFirstTimeLaunch(false);
            UserPreference.getInstance(mContext).setBooksReadCount(0);
            Intent intent = Assembler.appAssembler.getCustomFireBaseActivity();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * A single read of default_age_group_books that rebuilds mAgeBooks from scratch, so a repeated
     * call does not duplicate entries.
     */
    private void fetchAgeGroupBooksFromDb() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("default_age_group_books").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mAgeBooks.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    AgeBook ageBook = ds.getValue(AgeBook.class);
                    if (ageBook != null) {
                        // Titles are compared with mChildAge; a match is marked selected and
                        // becomes the current selection, as if the user had tapped it.
                        if (ageBook.getTitle().equals(mChildAge)) {
                            ageBook.setSelected(true);
                            mAgeSelectedString = mChildAge;
                            mSelectedAgeBook = ageBook;
                        }
                    }
                    mAgeBooks.add(ageBook);
                }

                // Hands the rebuilt list to the adapter so the grid redraws.
                mChildAgeAdapter.updateDate(mAgeBooks);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                CommonUtil.showSnackbar(BuildYouProfileActivity.this, getResources().getString(R.string.error));
            }
        });


    }


    /**
     * Stores both the title and the AgeBook at the tapped position; the title feeds validation and
     * the topic, the AgeBook supplies the books to add.
     */
    private void getSelectedChildAge() {
        mRecyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void positionSelected(int position) {
                mAgeSelectedString = mAgeBooks.get(position).getTitle();
                mSelectedAgeBook = mAgeBooks.get(position);
            }
        };
    }


    /**
     * The unique key is saved twice, inside ChildDetail and on its own, and the edit path in
     * addChildDetailToDb reads the standalone one.
     */
    private void saveChildInfoToUserPref(String child_name, String child_age, String child_avatar, String child_unique_key) {
        ChildDetail childDetail = new ChildDetail();
        childDetail.setChild_age(child_age);
        childDetail.setChild_avatar(child_avatar);
        childDetail.setChild_name(child_name);
        childDetail.setChild_unique_key(child_unique_key);
        UserPreference.getInstance(mContext).setChildUniqueKey(child_unique_key);
        UserPreference.getInstance(mContext).setChildDetail(childDetail);
    }

    /**
     * When offline only a snackbar is shown; the fetch is retried by onInternetConnectivityChanged
     * once a connection returns while the list is still empty.
     */
    private void validateInternetAction() {
        if (!CheckAll.isNetWorkStatusAvailable(mContext)) {
            CommonUtil.showSnackbar(this, getResources().getString(R.string.no_internet_connection));
        } else {
            fetchAgeGroupBooksFromDb();
        }
    }

    private void updateMailChimp(String childName, String topicId) {
        // Runs only when a stored user profile has an email; the fields carry the child's name and
        // the age topic, e.g. CAGERANGE "3to5years".
        if (UserPreference.getInstance(mContext).getUserProfile() != null &&
                UserPreference.getInstance(mContext).getUserProfile().getEmail_id() != null) {
            String emailId = UserPreference.getInstance(mContext).getUserProfile().getEmail_id();
            Map<String, String> fields = new HashMap<>();
            fields.put("CHILDNAME", childName);
            fields.put("CAGERANGE", topicId);

            ArrayList<String> tagArrayList = new ArrayList<>();
            ArrayList<String> statusArrayList = new ArrayList<>();

            // The tag and status lists differ by subscription state: subscribed users are tagged
            // "Buyer", others "profile_made".
            if (UserPreference.getInstance(mContext).isSubscribed()) {
                tagArrayList.add("Buyer");
                statusArrayList.add("profile_made");
                statusArrayList.add("Registered");
                statusArrayList.add("sub_cancel");
            } else {
                tagArrayList.add("profile_made");
                statusArrayList.add("Buyer");
                statusArrayList.add("Registered");
            }

            MailChimpManager.Companion.callCreateOrUpdateMailChimpUser(emailId, fields, tagArrayList, statusArrayList);
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // Refetches only while the list is empty, so reconnecting after a successful load does
            // not reload the grid.
            if (mAgeBooks.size() == 0) {
                fetchAgeGroupBooksFromDb();
            }
        }
    }
}
