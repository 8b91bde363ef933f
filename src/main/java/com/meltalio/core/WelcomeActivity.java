/*
 * Acts as the launch screen that decides which screen the app opens next, after checking for an
 * app update and starting any book sync. Each connectivity change, while the activity is not
 * finishing, runs the profile migration and then `checkAppUpdate`. An up-to-date app, or a
 * dismissed optional update, goes on to `callOtherInfo`. That method compares the remote book date
 * in Firebase Realtime Database with the stored one, then either routes straight through
 * `userLoginAndExist` to `openNextActivity`, or starts a partial or full book sync. A full sync
 * shows a loading animation, and routing waits until the "all_books_finish_broadcast" broadcast
 * arrives. The value listeners are kept in fields so `onStop` can detach them along with the
 * receiver.
 */
package com.meltalio.core;

import Assemblers.Assembler;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.SkcApplication;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.File;

import maneger.DynamicLinkManager;
import maneger.FRDBMigrater;

import model.VersionDetial;

import pref.UserPreference;

import services.DownloadAllBooksService;
import services.DownloadBooksService;
import services.DownloadFontsService;

import utils.CheckAll;
import utils.CommonUtil;
import utils.DateUtil;

import worker.DownloadAllBooksWorker;
import worker.DownloadBooksWorker;

/**
 * Reacts to connectivity changes through `InternetConnectivityListener`, which is registered in
 * `onResume` and removed in `onDestroy`.
 */
public class WelcomeActivity extends BaseActivity implements InternetConnectivityListener {
    private ImageView mLogoIm;
    private LinearLayout mBookLoadingLayout;
    private LottieAnimationView mBookLoadingAnimationView;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * The three references are built when the activity is constructed, and each points at a fixed
     * child of the database root.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference lastUpdatedDateDbeReference = database.getReference().child("last_updated_date");
    private DatabaseReference lastFontsUpdatedDateDbeReference = database.getReference().child("last_fonts_updated_date");
    private DatabaseReference appVersionsDbeReference = database.getReference().child("versions");
    /**
     * The listener fields hold the current persistent listeners, so they can be detached in
     * `onStop` or replaced before a new one is attached.
     */
    private ValueEventListener lastUpdatedDateDbeReferenceListener;
    private ValueEventListener lastFontsUpdatedDbeReferenceListener;
    private ValueEventListener appVersionsDbeReferenceListener;
    private Context context;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the anonymous Firebase listeners and the receiver can reach
        // `UserPreference` and start services through this activity.
        context = this;
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        initView();
        // Created once here but registered in `onStart` and unregistered in `onStop`, so it only
        // receives while the activity is visible.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The finish broadcast ends the loading state started by a full sync and resumes
                // routing; any other action reruns the book-date check.
                if (action.equals("all_books_finish_broadcast")) {
                    mBookLoadingAnimationView.pauseAnimation();
                    userLoginAndExist();
                } else {
                    callAllBooks();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching here means a connectivity callback can arrive each time the activity resumes,
        // and each callback triggers the update check again.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The filter admits only the full-sync finish action, so `onReceive` sees only that action
        // through this registration.
        if (mBroadcastReceiver != null)
            registerReceiver(mBroadcastReceiver, new IntentFilter("all_books_finish_broadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching all three persistent listeners stops their callbacks from starting activities
        // or services after the screen is no longer visible.
        if (appVersionsDbeReference != null && appVersionsDbeReferenceListener != null) {
            appVersionsDbeReference.removeEventListener(appVersionsDbeReferenceListener);
        }
        if (lastUpdatedDateDbeReference != null && lastUpdatedDateDbeReferenceListener != null) {
            lastUpdatedDateDbeReference.removeEventListener(lastUpdatedDateDbeReferenceListener);
        }
        if (lastFontsUpdatedDateDbeReference != null && lastFontsUpdatedDbeReferenceListener != null) {
            lastFontsUpdatedDateDbeReference.removeEventListener(lastFontsUpdatedDbeReferenceListener);
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Method is to check internet connectivity
     *
     * @param isConnected boolean  connectivity status
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Runs whether or not a connection is available; with no connection, Firebase listener
        // callbacks can still come from its local cache or fail later.
        if (!isFinishing()) {
            FRDBMigrater.INSTANCE.migrateToSupportThreeProfiles();
            checkAppUpdate();
        }
        // The offline toast appears only on a first launch, when the app has no stored state to
        // fall back on.
        if (!isConnected && UserPreference.getInstance(context).isFirstTimeLaunch()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection1), Toast.LENGTH_SHORT).show();
        }
    }

    /*
        Method is used initialize all view objects
     */
    private void initView() {
        mLogoIm = findViewById(R.id.logo);
        mBookLoadingAnimationView = findViewById(R.id.book_loading_animation_view);
        mBookLoadingLayout = findViewById(R.id.book_loading_layout);
    }


    /**
     * Method is to load the lunchScreen activity class
     */
    private void launchHomeScreen() {
        // Clears the first-launch flag before leaving, so later launches skip the first-launch
        // fetches in `callOtherInfo`.
        UserPreference.getInstance(this).isFirstTimeLaunch(false);
        startActivity(DynamicLinkManager.lunchScreen());
        finish();
    }

    /*
        This method opens the launch screen with the given url as data
     */
    public void sendNotification(String url) {
        Intent i = DynamicLinkManager.lunchScreen();
        // With `FLAG_ACTIVITY_CLEAR_TOP`, an existing instance of the target activity in the task
        // is reused and the activities above it are cleared. The URL becomes the `ACTION_VIEW`
        // data of the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);
        startActivity(i);
        finish();
    }

    /**
     * Method is to call all book
     */
    private void callAllBooks(){
        // Without a network there is no date comparison and no sync; the user is routed directly.
        if (CheckAll.isNetWorkStatusAvailable(context)){
            checkLatestUpdateDate();
        }else {
            userLoginAndExist();
        }
    }

    /**
     * Method to check last font update date
     */
    private void checkLatestFontsUpdatedDate() {
        // A persistent listener, so every later change to the remote fonts date runs this
        // comparison again until the listener is removed in `onStop`.
        lastFontsUpdatedDbeReferenceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // `String.valueOf` turns a missing node into the text "null" rather than a null
                // reference.
                String lastFontsUpdatedDate = String.valueOf(dataSnapshot.getValue());
                // A null stored date always downloads. A non-empty stored date downloads when
                // `compareDate(remote, stored)` is true. Otherwise, including an empty stored
                // date, the remote date is only saved.
                if (UserPreference.getInstance(context).getLastFontsUsedDate() != null) {
                    if (!UserPreference.getInstance(context).getLastFontsUsedDate().equals("") &&
                            DateUtil.compareDate(lastFontsUpdatedDate, UserPreference.getInstance(context).getLastFontsUsedDate())){
                        downloadFonts(lastFontsUpdatedDate);
                    }else {
                        UserPreference.getInstance(context).setLastFontsUsedDate(lastFontsUpdatedDate);
                    }
                } else {
                    downloadFonts(lastFontsUpdatedDate);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Firebase delivers the current value once right after attaching, then again on each
        // change.
        lastFontsUpdatedDateDbeReference.addValueEventListener(lastFontsUpdatedDbeReferenceListener);
    }

    /**
     * Method to check last book update date
     */
    private void checkLatestUpdateDate() {
        // Detaching the previous listener first keeps a single active date listener when this
        // method runs again, for example from the broadcast receiver.
        if (lastUpdatedDateDbeReferenceListener != null) {
            lastUpdatedDateDbeReference.removeEventListener(lastUpdatedDateDbeReferenceListener);
        }
        lastUpdatedDateDbeReferenceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node becomes the string "null", which is then passed to `compareDate`
                // or into the sync requests as it stands.
                String lastUpdatedDate = String.valueOf(dataSnapshot.getValue());
                // The cases run as follows. A null stored date starts a full sync. A non-empty
                // stored date for which `compareDate(remote, stored)` is true starts a partial
                // sync. An empty stored date, or a false comparison, saves the remote date and
                // routes the user at once.
                if (UserPreference.getInstance(context).getLastUpdatedDate() != null) {
                    if (!UserPreference.getInstance(context).getLastUpdatedDate().equals("") &&
                            DateUtil.compareDate(lastUpdatedDate, UserPreference.getInstance(context).getLastUpdatedDate())) {
                        startDownloadAllBookZip(lastUpdatedDate);
                    } else {
                        UserPreference.getInstance(context).setLastUpdatedDate(lastUpdatedDate);
                        userLoginAndExist();
                    }
                } else {
                    // A null stored date leads into the full-sync branch of
                    // `startDownloadAllBookZip`, because the stored date is still null there.
                    startDownloadAllBookZip(lastUpdatedDate);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        lastUpdatedDateDbeReference.addValueEventListener(lastUpdatedDateDbeReferenceListener);
    }

    /**
     * Method is to start download all book zip
     *
     * @param lastUpdatedDate this is type of String,and it will hold the last updated date
     */
    private void startDownloadAllBookZip(String lastUpdatedDate) {
        // A full sync runs only when no date has ever been stored. Here the logo is swapped for
        // the animation, and routing waits for the finish broadcast.
        if (UserPreference.getInstance(context).getLastUpdatedDate() == null) {
            mLogoIm.setVisibility(View.GONE);
            mBookLoadingLayout.setVisibility(View.VISIBLE);
            mBookLoadingAnimationView.playAnimation();
            makeFullSync(lastUpdatedDate);
        } else {
            // Routing starts before the partial sync is queued; `finish` does not stop this
            // method, so the sync request is still made.
            userLoginAndExist();
            // This path has already routed the user, so a fallback to a full sync from here shows
            // no animation and waits for no broadcast.
            makePartialSync(lastUpdatedDate);
        }
    }

    /**
     * Method to make partial sync
     *
     * @param lastUpdatedDate this is type of String,and it will hold the last updated date
     */
    private void makePartialSync(String lastUpdatedDate) {
        // A partial sync needs the saved per-book dates file; without it every book has to be
        // fetched again, so a full sync is used instead.
        if (isBookInfoLastUpdatedDatesJsonFileExist()) {
            Intent intent = new Intent(context, DownloadBooksService.class);
            intent.putExtra("lastUpdatedDate", lastUpdatedDate);
            // From API 31 (S) the sync is queued in WorkManager with the date in its input `Data`.
            // Below that, the `Intent` extra carries the date to the service.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Data.Builder partialSyncBuilder = new Data.Builder();
                partialSyncBuilder.putString("lastUpdatedDate", lastUpdatedDate);
                OneTimeWorkRequest partialSyncWorkerRequest =
                        new OneTimeWorkRequest.Builder(DownloadBooksWorker.class)
                                .addTag("partialSync")
                                .setInputData(partialSyncBuilder.build())
                                .build();
                WorkManager.getInstance(context).enqueue(partialSyncWorkerRequest);
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } else {
            // This fallback runs after the user was already routed, so it shows no loading
            // animation.
            makeFullSync(lastUpdatedDate);
        }
    }

    /**
     * Starts the download of all books for the given remote date, tagged "fullSync" when it goes
     * through WorkManager. On API 31 and above the work is queued in WorkManager. On API 26 to 30
     * it runs as a foreground service, and below that as a plain service.
     */
    private void makeFullSync(String lastUpdatedDate) {
        Intent intent = new Intent(context, DownloadAllBooksService.class);
        intent.putExtra("lastUpdatedDate", lastUpdatedDate);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Data.Builder fullSyncBuilder = new Data.Builder();
            fullSyncBuilder.putString("lastUpdatedDate", lastUpdatedDate);
            OneTimeWorkRequest fullSyncWorkerRequest =
                    new OneTimeWorkRequest.Builder(DownloadAllBooksWorker.class)
                            .addTag("fullSync")
                            .setInputData(fullSyncBuilder.build())
                            .build();
            WorkManager.getInstance(context).enqueue(fullSyncWorkerRequest);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /*
        This method is used for check app update
     */
    private void checkAppUpdate() {
        // Detaching the previous versions listener prevents duplicate dialogs or repeated
        // `callOtherInfo` runs when connectivity changes several times.
        if (appVersionsDbeReferenceListener != null) {
            appVersionsDbeReference.removeEventListener(appVersionsDbeReferenceListener);
        }
        appVersionsDbeReferenceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                VersionDetial value = snapshot.getValue(VersionDetial.class);
                // A version code of 0 is treated as unknown and skips the comparison, like a
                // missing versions node.
                int appVerCode = CommonUtil.getAppVersionCode(context);
                if (appVerCode != 0 && value != null) {
                    // The installed code is compared with the remote `current_version`. For
                    // example, installed 41 against current 42 shows the dialog, while 42 or
                    // higher continues. The dialog is also skipped while the activity is
                    // finishing.
                    if (appVerCode < value.getAndroid().getCurrent_version() && !isFinishing()) {
                        showAppUpdateDialog(value.getAndroid().getDescription(), value.getAndroid().isIs_force());
                    } else {
                        callOtherInfo();
                    }
                } else {
                    callOtherInfo();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("", "");
                // A cancelled read continues as if no update were needed, so a failed version read
                // does not block startup.
                callOtherInfo();
            }
        };
        appVersionsDbeReference.addValueEventListener(appVersionsDbeReferenceListener);
    }

    /**
     * Method to show app update dialog
     *
     * @param description it is type of String
     * @param isForce     it is type of boolean
     */
    private void showAppUpdateDialog(String description, Boolean isForce) {
        Dialog dialog = new Dialog(this, R.style.DialogWithOutTitle);
        dialog.setContentView(R.layout.app_update_layout);
        dialog.setTitle(null);
        // A non-cancelable dialog cannot be dismissed by touching outside it; the back key is
        // handled by the key listener below.
        dialog.setCancelable(false);
        Button mUpdateBtn;
        Button mCancelBtn;
        TextView mUpdateTV;
        mUpdateBtn = dialog.findViewById(R.id.btn_update);
        mCancelBtn = dialog.findViewById(R.id.btn_cancel);
        mUpdateTV = dialog.findViewById(R.id.tv_update_info);
        mUpdateTV.setText(description);
        // A forced update hides the cancel button, which leaves update or back (which closes the
        // activity) as the only ways out.
        if (isForce) {
            mCancelBtn.setVisibility(View.GONE);
        } else {
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        // Cancelling an optional update dismisses the dialog and continues startup as if the app
        // were current.
        mCancelBtn.setOnClickListener(v -> {
            if (!isFinishing()) {
                dialog.dismiss();
            }
            callOtherInfo();
        });
        // The update button leaves the dialog open and does not continue startup.
        mUpdateBtn.setOnClickListener(v -> CommonUtil.redirectForAppRating(this));
        // Returning false for other keys leaves their default handling in place; for back, the
        // event is consumed after acting on it.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Back on a forced update closes this activity instead of continuing; on an optional
            // update it continues startup like cancel.
            if (isForce) {
                finish();
            } else {
                callOtherInfo();
            }
            dialogInterface.dismiss();
            return true;
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /*
        This method is used for call other info
     */
    private void callOtherInfo() {
        // The book check runs first because it drives routing; the fetches below run alongside it.
        callAllBooks();
        // These one-time reads happen only while the first-launch flag is still set, which
        // `launchHomeScreen` and the logout paths clear.
        if (UserPreference.getInstance(context).isFirstTimeLaunch()) {
            fetchAgeGroupBooksFromDb();
            fetchAvatarFromDB();
            fetchLeftMenu();
            fetchSpecialCountryIgnoreYearlySubscriptionFromDB();
            fetchNewSubscriptionFromDb();
            fetchNonRenewableSubscriptionFromDb();
        }
        // The free-trial read-count limit is refreshed on every startup, not just the first.
        fetchNumberOfReadCountToBlockFreeTrial();
    }

    /*
        this method is used for  get fetchNumberOfReadCountToBlockFreeTrial from server if app
        have connection with internet connection
     */
    private void fetchNumberOfReadCountToBlockFreeTrial() {
        // A single-value listener detaches itself after delivering one result or a cancellation.
        FirebaseDatabase.getInstance().getReference()
                .child("number_of_read_count_to_block_free_trial")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // The cast assumes the node holds a whole number, which Firebase
                            // returns as `Long`.
                            Long value = (Long) snapshot.getValue();
                            // `Math.toIntExact` throws `ArithmeticException` if the value is
                            // outside the `int` range.
                            int number = Math.toIntExact(value);
                            // Uses the application context, so the write does not depend on this
                            // activity, which may already have finished by the time the result
                            // arrives.
                            UserPreference.getInstance(SkcApplication.applicationContext).setNumberOfReadCountToBlockFreeTrial(number);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /*
       this method is used for  get new subscription from server if app
       have connection with internet connection
    */
    private void fetchNewSubscriptionFromDb() {
        // Reads the "new_subscription" node once; the callbacks here take no action on the result.
        FirebaseDatabase.getInstance().getReference().child("new_subscription").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /*
        this method is used for  get fetchNonRenewableSubscriptionFromDb from server if app
        have connection with internet connection
    */
    private void fetchNonRenewableSubscriptionFromDb() {
        FirebaseDatabase.getInstance().getReference().child("non_renewable_subscription").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /*
        this method is used for  get fetchAgeGroupBooksFromDb from server if app
        have connection with internet connection
     */
    private void fetchAgeGroupBooksFromDb() {
        FirebaseDatabase.getInstance().getReference().child("default_age_group_books").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /*
        this method is used for  get fetchAvatarFromDB from server if app
        have connection with internet connection
     */
    private void fetchAvatarFromDB() {
        FirebaseDatabase.getInstance().getReference().child("avatars").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /*
         this method is used for  get fetchLeftMenu from server if app
         have connection with internet connection
    */
    private void fetchLeftMenu() {
        FirebaseDatabase.getInstance().getReference().child("left_menus").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /*
        this method is used for  get ignore set yearly special country from server if app
        have connection with internet connection
     */
    private void fetchSpecialCountryIgnoreYearlySubscriptionFromDB() {
        FirebaseDatabase.getInstance().getReference().child("special_countries").child("ignoreYearly").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /*
        This method is used for login user
     */
    private void userLoginAndExist() {
        // A logged-in user with a stored uid is verified against the users node. A logged-in user
        // without a uid is logged out and sent to sign-in. Anyone else goes straight to
        // `openNextActivity`.
        if (UserPreference.getInstance(context).isLoggedIn()) {
            // With no uid, the user node cannot be looked up, so local login state is cleared and
            // the sign-in activity from `Assembler` opens.
            if (UserPreference.getInstance(context).getUserUid() == null) {
                UserPreference.getInstance(context).clearWhenUserLogout();
                UserPreference.getInstance(context).isFirstTimeLaunch(false);
                UserPreference.getInstance(context).setBooksReadCount(0);
                Intent i = Assembler.appAssembler.getCustomFireBaseActivity();
                startActivity(i);
                finish();
            } else {
                String uId = UserPreference.getInstance(context).getUserUid();
                // Looks up the node at users/<uid>.
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(uId);
                // `keepSynced(true)` keeps this node synchronized in the local cache, so it stays
                // fresh even when no listener is attached.
                databaseReference.keepSynced(true);
                // The listener removes itself on its first callback, so it acts as a one-time read
                // while still using the persistent-listener API.
                databaseReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // An existing user record counts as a valid login; a missing one
                            // triggers the same logout and sign-in path as a missing uid.
                            databaseReference.removeEventListener(this);
                            openNextActivity();
                        } else {
                            databaseReference.removeEventListener(this);
                            UserPreference.getInstance(context).clearWhenUserLogout();
                            UserPreference.getInstance(context).isFirstTimeLaunch(false);
                            UserPreference.getInstance(context).setBooksReadCount(0);
                            Intent i = Assembler.appAssembler.getCustomFireBaseActivity();
                            startActivity(i);
                            finish();
                        }
                    }

                    // A failed read does not log the user out; routing continues with the current
                    // login state.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        databaseReference.removeEventListener(this);
                        openNextActivity();
                    }
                });
            }
        } else {
            openNextActivity();
        }
    }

    /*
        This method is used for open provided activity
     */
    private void openNextActivity() {
        // Every branch ends by starting one activity and finishing this one. The "url" extra, when
        // present, chooses between sign-in, a deep-link launch and the plain launch screen.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("url") != null) {
                final Uri data = Uri.parse(getIntent().getExtras().get("url").toString());
                // `getBooleanQueryParameter` returns false when the parameter is absent or equals
                // "false" or "0". For example, "…?signin=true" for a logged-out user opens sign-in
                // with `isSignInFirst` true, and "…?signup=1" opens it with false.
                if (!UserPreference.getInstance(context).isLoggedIn() && (data.getBooleanQueryParameter("signin", false)
                        || data.getBooleanQueryParameter("signup", false))) {
                    Intent i = Assembler.appAssembler.getCustomFireBaseActivity();
                    if (data.getBooleanQueryParameter("signin", false)) {
                        i.putExtra("isSignInFirst", true);
                    } else {
                        i.putExtra("isSignInFirst", false);
                    }
                    startActivity(i);
                    finish();
                } else if (UserPreference.getInstance(context).isLoggedIn()) {
                    sendNotification(getIntent().getExtras().getString("url"));
                } else {
                    startActivity(DynamicLinkManager.lunchScreen());
                    finish();
                }
            } else {
                startActivity(DynamicLinkManager.lunchScreen());
                finish();
            }
        } else {
            startActivity(DynamicLinkManager.lunchScreen());
            finish();
        }
    }

    /**
     * Method used to check whether book Last updated dates json file exist or not
     *
     * @return boolean
     */
    private boolean isBookInfoLastUpdatedDatesJsonFileExist() {
        // The app files directory is checked first, so that a missing directory also reports no
        // dates file.
        File file = new File(getFilesDir().getAbsolutePath());
        if (!file.exists()) {
            return false;
        }
        File oldBookInfoLastUpdatedDatesFile = new File(file,
                "old_book-info-last-updated-dates.json");
        // Only the file name "old_book-info-last-updated-dates.json" directly inside the files
        // directory is considered.
        if (oldBookInfoLastUpdatedDatesFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Method is to start download fonts service
     *
     * @param lastFontsUpdatedDate this is type of String,and it will hold the last fonts updated date
     */
    private void downloadFonts(String lastFontsUpdatedDate) {
        // The remote fonts date goes to the service as an extra; this method does not store it in
        // preferences.
        Intent downloadFontsService = new Intent(context, DownloadFontsService.class);
        downloadFontsService.putExtra("lastFontsUpdatedDate", lastFontsUpdatedDate);
        // Unlike the book sync, fonts have no WorkManager path: API 26 and above always uses a
        // foreground service.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(downloadFontsService);
        } else {
            startService(downloadFontsService);
        }
    }
}
