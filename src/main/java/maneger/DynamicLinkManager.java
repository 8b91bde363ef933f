/*
 * Static helpers around Firebase Dynamic Links. They resolve the link an activity was opened with
 * and start the matching screen, build short links for invites, books and app sharing, and record
 * share reward points. Login state comes from the UserPreference singleton, and link parts come
 * from Assembler.appAssembler. The screen choice lives in lunchScreen, which clears the
 * first-launch flag, so which screen a call returns depends on the calls made before it.
 */
package maneger;

import Assemblers.Assembler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.SkcApplication;

import callbacks.InviteDynamicLinkCallBack;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.meltalio.core.R;

import java.util.HashMap;
import java.util.Map;

import pref.UserPreference;

import utils.DateUtil;
import utils.FireBaseLoginUtil;

public class DynamicLinkManager {

    /**
     * Resolves the pending link from the launching intent asynchronously. The listener is scoped
     * to the activity, so it is dropped if the activity stops first. No failure listener is
     * attached, so a failed lookup starts no screen.
     */
    public static void getDynamicLink(final Activity activity) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // Each successful lookup starts exactly one activity. A bookId link, or
                        // any link for a logged-in user, launches here; everything else reaches
                        // the fallback at the end.
                        boolean launched = false;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            // getBooleanQueryParameter also reads a value of "false" or "0" as
                            // false, so a link carrying bookId=0 takes the other branches.
                            if (deepLink.getBooleanQueryParameter("bookId", false)) {
                                Log.i("Arun", "bookId");
                                String bookId = deepLink.getQueryParameter("bookId");
                                Intent intent = lunchScreen();
                                // The deep link is passed as ACTION_VIEW data, so the started
                                // screen receives the bookId parameter with it.
                                intent.setAction(Intent.ACTION_VIEW).setData(deepLink);
                                activity.startActivity(intent);
                                launched = true;
                            } else if (UserPreference.getInstance(activity).isLoggedIn()) {
                                Log.i("Arun", "login");
                                Intent intent = lunchScreen();
                                activity.startActivity(intent);
                                launched = true;
                            }
                        }
                        // The inviter uid is stored only when no Firebase user is signed in and a
                        // link exists. This happens whether or not a screen was already launched
                        // above.
                        if ((FirebaseAuth.getInstance().getCurrentUser() == null) && deepLink != null) {
                            // Deep link carrying the inviting user's uid
                            if (deepLink.getBooleanQueryParameter("invitedby", false)) {
                                Log.i("Arun", "new user");
                                String inviteduid = deepLink.getQueryParameter("invitedby");
                                UserPreference.getInstance(activity).setInvitedBy(inviteduid);
                            }
                        }
                        // Covers a null link, and a link without bookId for a user who is not
                        // logged in.
                        if (!launched) {
                            activity.startActivity(lunchScreen());
                        }
                    }
                });
    }

    /**
     * If the assembler, login, uid or base URL is missing, it fails at once with "error". Only a
     * success listener is attached, so if short-link creation fails the callback is never invoked.
     */
    public static void generateInviteDynamicLink(final InviteDynamicLinkCallBack callBack) {
        if (Assembler.appAssembler != null && UserPreference.getInstance(SkcApplication.applicationContext).isLoggedIn() && UserPreference.getInstance(SkcApplication.applicationContext).getUserUid() != null && Assembler.appAssembler.getDeepLinkUrl() != null) {
            String uid = UserPreference.getInstance(SkcApplication.applicationContext).getUserUid();
            // The parameter is appended as is, so the base URL must already end in '?' or '&'.
            // With uid abc, a base ending in '?' gives ...?invitedby=abc, which getDynamicLink
            // reads back.
            String completeDynamicLinrUrl = Assembler.appAssembler.getDeepLinkUrl() + "invitedby=" + uid;
            FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse(completeDynamicLinrUrl))
                    .setDomainUriPrefix(Assembler.appAssembler.getDomainUriPrefixForDynamicLink())
                    // Open links with this app on Android
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(Assembler.appAssembler.getAndroidAppBundle()).setMinimumVersion(1).build())
                    // Open links with the iOS app
                    .setIosParameters(new DynamicLink.IosParameters.Builder(Assembler.appAssembler.getiOSAppBundle()).setAppStoreId(Assembler.appAssembler.getAppStoreId()).setMinimumVersion("1.0").build())
                    .buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                @Override
                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                    Uri mInvitationUrl = shortDynamicLink.getShortLink();
                    callBack.onInviteLinkSuccess(mInvitationUrl);
                }
            });
        } else {
            callBack.onInviteLinkFailure("error");
        }
    }

    /**
     * Unlike the other builders it checks nothing first, so Assembler.appAssembler must already be
     * set. The activity must still be able to start activities when the result arrives.
     */
    public static void generateDynamicLinkForBook(final Activity activity, String bookId) {

        String completeDynamicLinrUrl = Assembler.appAssembler.getDeepLinkUrl() + "bookId=" + bookId;
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(completeDynamicLinrUrl))
                .setDomainUriPrefix(Assembler.appAssembler.getDomainUriPrefixForDynamicLink())
                // Open links with this app on Android
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(Assembler.appAssembler.getAndroidAppBundle()).setMinimumVersion(1).build())
                // Open links with the iOS app
                .setIosParameters(new DynamicLink.IosParameters.Builder(Assembler.appAssembler.getiOSAppBundle()).setAppStoreId(Assembler.appAssembler.getAppStoreId()).setMinimumVersion("1.0").build())
                .buildShortDynamicLink()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        String msg = e.getMessage();
                    }
                }).addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(final ShortDynamicLink shortDynamicLink) {
                String shareText = "";
                String subText = "";

                // A logged-in user with a stored child detail signs the message with the child's
                // name, so "Sam" gives "Sam thinks you will love this book...". An empty name
                // falls back to the friend wording, and any other case uses the first-person
                // sentence.
                if (UserPreference.getInstance(SkcApplication.applicationContext).isLoggedIn() && UserPreference.getInstance(SkcApplication.applicationContext).getChildDetail() != null) {
                    shareText = UserPreference.getInstance(SkcApplication.applicationContext).getChildDetail().getChild_name();
                    if (shareText.isEmpty()) {
                        subText = "Your Friend thinks you will love this book. Read to see why.";
                    } else {
                        subText = shareText+" thinks you will love this book. Read to see why.";
                    }
                } else {
                    subText = " I thinks you will love this book. Read to see why.";
                }

                String appName = "Shared book from Smart Kidz Club: "+SkcApplication.applicationContext.getString(R.string.search_hint_text)+ " App";

                Uri mInvitationUrl = shortDynamicLink.getShortLink();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                // The body is the sentence, a newline, the short link and then two newlines.
                intent.putExtra(Intent.EXTRA_TEXT, subText+"\n"+mInvitationUrl+"\n\n");
                activity.startActivity(Intent.createChooser(intent,"Share via"));
            }
        });

    }

    /**
     * Same guards and flow as generateInviteDynamicLink, but the uid goes in the app parameter,
     * which getDynamicLink does not store as an inviter.
     */
    public static void generateAppDynamicLink(final InviteDynamicLinkCallBack callBack) {
        if (Assembler.appAssembler != null && UserPreference.getInstance(SkcApplication.applicationContext).isLoggedIn() && UserPreference.getInstance(SkcApplication.applicationContext).getUserUid() != null && Assembler.appAssembler.getDeepLinkUrl() != null) {
            String uid = UserPreference.getInstance(SkcApplication.applicationContext).getUserUid();
            String completeDynamicLinrUrl = Assembler.appAssembler.getDeepLinkUrl() + "app=" + uid;
            FirebaseDynamicLinks.getInstance()
                    .createDynamicLink()
                    .setLink(Uri.parse(completeDynamicLinrUrl))
                    .setDomainUriPrefix(Assembler.appAssembler.getDomainUriPrefixForDynamicLink())
                    // Open links with this app on Android
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(Assembler.appAssembler.getAndroidAppBundle()).setMinimumVersion(1).build())
                    // Open links with the iOS app
                    .setIosParameters(new DynamicLink.IosParameters.Builder(Assembler.appAssembler.getiOSAppBundle()).setAppStoreId(Assembler.appAssembler.getAppStoreId()).setMinimumVersion("1.0").build())
                    .buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                @Override
                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                    Uri mInvitationUrl = shortDynamicLink.getShortLink();
                    callBack.onInviteLinkSuccess(mInvitationUrl);
                }
            });
        } else {
            callBack.onInviteLinkFailure("error");
        }
    }

    /**
     * Records a share_book reward of 200 points, stored as a string, under users/<uid>/rewards.
     * The uid comes from preferences, and no completion listener is attached.
     */
    public static void addReviewPointsToDb(String bookId){
        DatabaseReference myRewardRef = FirebaseDatabase.getInstance().getReference().child("users").child(UserPreference.getInstance(SkcApplication.applicationContext).getUserUid()).child("rewards");
        Map<String, Object> rateusPoints = new HashMap<>();
        // push().getKey() creates a unique key without writing anything. Wrapping the entry under
        // it in updateChildren adds this one reward and leaves existing ones untouched.
        String pushKey = myRewardRef.push().getKey();
        String currentDate = DateUtil.getDateFromatedCureentDate("yyyy-MM-dd HH:mm:ss");

        Map<String, Object> rateusPoints1 = new HashMap<>();
        rateusPoints1.put("date", currentDate);
        rateusPoints1.put("book_id", bookId);
        rateusPoints1.put("start_date", currentDate);
        rateusPoints1.put("points", "200");
        rateusPoints1.put("type", "share_book");
        rateusPoints.put(pushKey, rateusPoints1);
        myRewardRef.updateChildren(rateusPoints);
    }

    /**
     * Chooses the screen by checking in order: first launch, then a logged-in user with a uid,
     * then everything else. The first call on a fresh install clears the first-launch flag, so a
     * second call returns a different screen.
     */
    public static Intent lunchScreen() {
        Intent intent = null;
        if (UserPreference.getInstance(SkcApplication.applicationContext).isFirstTimeLaunch()) {
            UserPreference.getInstance(SkcApplication.applicationContext).isFirstTimeLaunch(false);
            intent = Assembler.appAssembler.getStartScreenActivity();
        } else if (UserPreference.getInstance(SkcApplication.applicationContext).isLoggedIn() && UserPreference.getInstance(SkcApplication.applicationContext).getUserUid() != null) {
            if (UserPreference.getInstance(SkcApplication.applicationContext).getChildDetail() != null) {
                // A child with an age goes to the main tabs. Without an age, profile setup resumes
                // flagged as coming from sign-up.
                if (UserPreference.getInstance(SkcApplication.applicationContext).getChildDetail().getChild_age() != null) {
                    intent = Assembler.appAssembler.getMainTabActivity();
                } else {
                    intent = Assembler.appAssembler.getBuildYourProfileStep1Activity();
                    intent.putExtra("isFromSignUp", true);
                }
            } else {
                // With no child detail at all, setup starts a new profile, so both flags are set.
                intent = Assembler.appAssembler.getBuildYourProfileStep1Activity();
                intent.putExtra("isNewProfile", true);
                intent.putExtra("isFromSignUp", true);
            }
            // Only this logged-in branch updates the last-used date.
            FireBaseLoginUtil.updateLastUsedDate(UserPreference.getInstance(SkcApplication.applicationContext).getUserUid());
        } else if (!UserPreference.getInstance(SkcApplication.applicationContext).isLoggedIn()) {
            intent = Assembler.appAssembler.getCustomFireBaseActivity();
        } else {
            intent = Assembler.appAssembler.getCustomFireBaseActivity();
        }
        return intent;
    }
}
