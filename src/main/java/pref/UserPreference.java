/*
 * Keeps app and account state in the app's default SharedPreferences behind one shared instance:
 * flags, dates, ids, counters, and three model objects stored as Gson JSON. Plain values are read
 * straight from storage each time and written with an immediate commit. The user profile, in-app
 * purchase and child detail are parsed on first read and cached in fields. Their setters write
 * JSON and then drop the cache, so the next getter parses the stored text again.
 * clearWhenUserLogout removes the account-bound keys in one commit and empties all three caches;
 * keys it does not name stay stored.
 */
package pref;

import Assemblers.Assembler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Date;
import java.util.TimeZone;

import model.ChildDetail;

import gardevan.skc.com.backend.model.InAppPurchase;
import gardevan.skc.com.backend.model.UserProfile;

import utils.Constant;

public class UserPreference implements Constant{

    /**
     * Holds the only instance, created by the first getInstance call.
     */
    private static UserPreference sUserPreference;
    private SharedPreferences mSharedPref;
    /**
     * One editor, taken once in the constructor and reused by every writer, so puts queued by one
     * method go out with whichever commit runs next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Lazily parsed copy of the stored profile; null means not parsed yet or nothing stored.
     */
    private UserProfile mCandidatesBean;
    private InAppPurchase mInAppPurchase;
    private ChildDetail mChildDetail;
    /**
     * These values are the on-disk key names, so changing one hides data already saved under the
     * old name. Some values differ from their field names; for example "firstTime" belongs to
     * IS_FIRSTTIME_LAUNCH_APPLICATION, not IS_FIRST_TIME_LAUNCH.
     */
    private String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private String IS_UP_GRAD_LAUNCH = "IsUpGradLunch";
    private String IS_LOGGED_IN = "IsLoggedIn";
    private String RANDOM_ID = "randomId";
    private String USER_PROFILE = "userProfile";
    private String IN_APP_PURCHASE = "inAppPurchase";
    private String CHILD_DETAIL = "childDetail";
    private String IS_SUBSCRIBED = "isSubscribed";
    private String IS_ALL_BOOK_THUMBNAILS_LOADED = "isAllBooksThumbnailsloaded";
    private String IS_ALL_CATEGORY_THUMBNAILS_LOADED = "isAllCategoryThumbnailsDownloaded";
    private String FILTER_RESPONSE = "filterResponse";
    private String LAST_UPDATED_DATE = "lastUpdatedDate";
    private String LAST_USED_DATE = "lastUsedDate";
    private String LAST_FONTS_UPDATED_DATE = "lastFontsUpdatedDate";
    private String SIGN_UP_DATE= "signUpDate";
    private String FREE_TRAIL_START_DATE= "freeTrailStartDate";
    private String NON_LOGIN_SUBSCRIPTION= "nonLoginSubscription";
    private String NON_LOGIN_SUBSCRIPTION_END_DATE = "nonLoginSubscriptionEndDate";
    private String NON_LOGIN_VIEW_BOOKS = "nonLoginViewBooks";
    private String MY_BOOKS = "myBooks";
    private String FCM_TOKEN = "fcmToken";
    private String USER_UID = "userUid";
    private String PURCHASE_ID = "purchaseId";
    private String PURCHASE_VALUE = "purchaseValue";
    private String GRACE_PERIOD = "gracePeriod";
    private String INVITED_BY = "invitedBy";
    private String IS_FIRSTTIME_LAUNCH_APPLICATION = "firstTime";
    private String BOOKS_READ_COUNT = "bookReadCount";
    private String IS_EXIST_USER_MAIL_CHIMP_UPDATED = "isExistUserMailChimpUpdated";
    private String CHILD_UNIQUE_KEY = "child_unique_key";
    private String IS_ANONYMOUS_USER = "anonymous_user";
    private String NUMBER_OF_READ_COUNT_TO_BLOCK_FREE_TRIAL = "number_of_read_count_to_block_free_trial";

    private Context mContext;

    private UserPreference() {

    }

    private UserPreference(Context ctx) {
        mContext = ctx;
        // The application context is used to reach the default preferences file, so every instance
        // reads the same store whichever context is passed.
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        mEditor = mSharedPref.edit();
    }

    /**
     * Only the first caller's context is used. Later calls ignore their argument and return the
     * instance built from that first context.
     */
    public static UserPreference getInstance(Context ctx) {
        if (sUserPreference == null) {
            sUserPreference = new UserPreference(ctx);
        }
        return sUserPreference;
    }

    public void setResTypeForLoaded(String resType) {
        // The key is the resource type with "is_loaded" appended, e.g. "books" becomes
        // "booksis_loaded"; a null type becomes "nullis_loaded" through string concatenation.
        resType = resType + "is_loaded";
        mEditor.putBoolean(resType, true);
        mEditor.commit();
    }

    /**
     * Writes false explicitly, which reads back the same as a key that was never set, since
     * isResTypeLoaded defaults to false.
     */
    public void setResTypeNotLoaded(String resType) {
        resType = resType + "is_loaded";
        mEditor.putBoolean(resType, false);
        mEditor.commit();
    }

    public boolean isResTypeLoaded(String resType) {
        resType = resType + "is_loaded";
        return mSharedPref.getBoolean(resType, false);
    }

    public String getFilterResponse() {
        return mSharedPref.getString(FILTER_RESPONSE, null);
    }

    public void setFilterResponse(String filterResponse) {
        mEditor.putString(FILTER_RESPONSE, filterResponse);
        mEditor.commit();
    }
    /**
     * Reads the boolean stored under NON_LOGIN_SUBSCRIPTION, which is a separate key from the
     * string kept under NON_LOGIN_SUBSCRIPTION_END_DATE.
     */
    public boolean getIsNonLoginSubscriptionEndDate() {
        return mSharedPref.getBoolean(NON_LOGIN_SUBSCRIPTION, false);
    }

    public void setIsNonLoginSubscriptionEndDate(boolean nonLoginSubscription) {
        mEditor.putBoolean(NON_LOGIN_SUBSCRIPTION, nonLoginSubscription);
        mEditor.commit();
    }

    public String getNonLoginSubscriptionEndDate() {
        return mSharedPref.getString(NON_LOGIN_SUBSCRIPTION_END_DATE, null);
    }

    public void setNonLoginSubscriptionEndDate(String subscriptionDate) {
        mEditor.putString(NON_LOGIN_SUBSCRIPTION_END_DATE, subscriptionDate);
        mEditor.commit();
    }

    /**
     * Has the same effect as setResTypeNotLoaded: it stores false rather than removing the key.
     */
    public void removeResTypeFormLoaded(String resType) {
        resType = resType + "is_loaded";
        mEditor.putBoolean(resType, false);
        mEditor.commit();
    }

    /**
     * Parses once and then returns the cached object. Callers share that object, so changes made
     * to it are not persisted until passed back through setUserProfile. Returns null when no
     * profile JSON has been stored.
     */
    public UserProfile getUserProfile() {


        if (mCandidatesBean == null) {
            Gson gson = new Gson();
            String userProfileJson = mSharedPref.getString(USER_PROFILE, null);
            if (userProfileJson != null) {
                mCandidatesBean = gson.fromJson(userProfileJson, UserProfile.class);
            }
        }
        return mCandidatesBean;
    }

    public void setUserProfile(UserProfile userProfile) {

        // A null argument leaves the stored JSON untouched, but the cache is still cleared below,
        // so the next get re-parses the old value.
        if (userProfile != null) {
            Gson gson = new Gson();
            String profileJson = gson.toJson(userProfile);
            mEditor.putString(USER_PROFILE, profileJson);
            mEditor.commit();
        }

        // Clearing instead of caching the argument makes the next getter rebuild the object from
        // the stored JSON.
        mCandidatesBean = null;
    }

    /**
     * Same lazy-parse and cache pattern as getUserProfile, under IN_APP_PURCHASE.
     */
    public InAppPurchase getInAppPurchase() {


        if (mInAppPurchase == null) {
            Gson gson = new Gson();
            String purchaseJson = mSharedPref.getString(IN_APP_PURCHASE, null);
            if (purchaseJson != null) {
                mInAppPurchase = gson.fromJson(purchaseJson, InAppPurchase.class);
            }
        }
        return mInAppPurchase;
    }

    public void setInAppPurchase(InAppPurchase purchase) {


        if (purchase != null) {
            Gson gson = new Gson();
            String inAppPurchaseDetail = gson.toJson(purchase);
            mEditor.putString(IN_APP_PURCHASE, inAppPurchaseDetail);
            mEditor.commit();
        }

        mInAppPurchase = null;
    }

    /**
     * Same lazy-parse and cache pattern as getUserProfile, under CHILD_DETAIL.
     */
    public ChildDetail getChildDetail() {
        if (mChildDetail == null) {
            Gson gson = new Gson();
            String childDetail = mSharedPref.getString(CHILD_DETAIL, null);
            if (childDetail != null) {
                mChildDetail = gson.fromJson(childDetail, ChildDetail.class);
            }
        }
        return mChildDetail;
    }

    public void setChildDetail(ChildDetail childDetail) {
        if (childDetail != null) {
            Gson gson = new Gson();
            String  childDetailJson = gson.toJson(childDetail);
            mEditor.putString(CHILD_DETAIL, childDetailJson);
            mEditor.commit();
        }
        mChildDetail = null;
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until false is written.
        return mSharedPref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Overload by parameter: the boolean form writes the flag and the no-argument form reads it.
     * The same pattern is used by the other is... pairs below.
     */
    public void isFirstTimeLaunch(boolean state) {
        mEditor.putBoolean(IS_FIRST_TIME_LAUNCH, state);
        mEditor.commit();
    }

    public boolean isSubscribed() {
        return mSharedPref.getBoolean(IS_SUBSCRIBED, false);
    }

    public void isSubscribed(boolean state) {
        mEditor.putBoolean(IS_SUBSCRIBED, state);
        mEditor.commit();
    }

    public boolean isLoggedIn() {
        return mSharedPref.getBoolean(IS_LOGGED_IN, false);
    }

    public void isLoggedIn(boolean state) {
        mEditor.putBoolean(IS_LOGGED_IN, state);
        mEditor.commit();
    }

    public boolean isAllBookThumbnailsLoaded() {
        return mSharedPref.getBoolean(IS_ALL_BOOK_THUMBNAILS_LOADED, false);
    }

    public void isAllBookThumbnailsLoaded(boolean state) {
        mEditor.putBoolean(IS_ALL_BOOK_THUMBNAILS_LOADED, state);
        mEditor.commit();
    }

    public boolean isAllCategoryThumbnailsLoaded() {
        return mSharedPref.getBoolean(IS_ALL_CATEGORY_THUMBNAILS_LOADED, false);
    }

    /**
     * Writes the same key that isAllCategoryThumbnailsLoaded reads, despite the different spelling
     * of the method name.
     */
    public void isAllCategoryThumnailsLoaded(boolean state) {
        mEditor.putBoolean(IS_ALL_CATEGORY_THUMBNAILS_LOADED, state);
        mEditor.commit();
    }

    public long getRandomId() {
        // Reads an int, widened to long, with 0 when no value is stored.
        return mSharedPref.getInt(RANDOM_ID, 0);
    }

    public String getLastUpdatedDate() {
        return mSharedPref.getString(LAST_UPDATED_DATE, null);
    }

    public void setLastUpdatedDate(String date) {
        mEditor.putString(LAST_UPDATED_DATE, date);
        mEditor.commit();
    }

    public void setLastUsedDate(String date) {
        mEditor.putString(LAST_USED_DATE, date);
        mEditor.commit();
    }

    public String getLastUsedDate() {
        return mSharedPref.getString(LAST_USED_DATE, null);
    }

    public void setLastFontsUsedDate(String date) {
        mEditor.putString(LAST_FONTS_UPDATED_DATE, date);
        mEditor.commit();
    }

    public String getLastFontsUsedDate() {
        return mSharedPref.getString(LAST_FONTS_UPDATED_DATE, null);
    }

    public boolean isTimeToCallApi() {

        // Delegates to isTimeUp, which compares the stored "millisecond" value with the current
        // time.
        return isTimeUp();

    }

    public void setApiCallTime(long date) {
        // The literal "millisecond" key must match the one read in isTimeUp.
        mEditor.putLong("millisecond", date);
        mEditor.commit();

    }

    public String getSignUpDate() {
        // Unlike most string getters here, returns "" rather than null when nothing is stored.
        return mSharedPref.getString(SIGN_UP_DATE, "");
    }

    public void setSignUpDate(String date) {
        mEditor.putString(SIGN_UP_DATE, date);
        mEditor.commit();
    }

    public String getFreeTrailStartDate() {
        return mSharedPref.getString(FREE_TRAIL_START_DATE, "");
    }

    public void setFreeTrailStartDate(String date) {
        mEditor.putString(FREE_TRAIL_START_DATE, date);
        mEditor.commit();
    }

    public String getNonLoginBookIds() {
        return mSharedPref.getString(NON_LOGIN_VIEW_BOOKS, null);
    }

    public void setNonLoginBookIds(String bookIds) {
        mEditor.putString(NON_LOGIN_VIEW_BOOKS, bookIds);
        mEditor.commit();
    }

    public String getMyBooks() {
        return mSharedPref.getString(MY_BOOKS, null);
    }

    public void setMyBooks(String bookIds) {
        mEditor.putString(MY_BOOKS, bookIds);
        mEditor.commit();
    }

    public String getFcmToken() {
        return mSharedPref.getString(FCM_TOKEN, null);
    }

    public void setFcmToken(String bookIds) {
        mEditor.putString(FCM_TOKEN, bookIds);
        mEditor.commit();
    }

    /**
     * remove and commit are chained on the shared editor, so any puts still pending in it are
     * committed as well.
     */
    public void clearMyBooks() {
        mEditor.remove(MY_BOOKS).commit();
    }

    public void clearInAppDetail() {
        // The cache is cleared too; otherwise getInAppPurchase would keep returning the removed
        // purchase.
        mEditor.remove(IN_APP_PURCHASE).commit();
        mInAppPurchase = null;
    }

    /**
     * All removals are queued on the shared editor and committed once at the end. Keys not listed,
     * such as the FCM token, launch flags, sign-up and free-trial dates, grace period and
     * invited-by, survive logout.
     */
    public void clearWhenUserLogout() {

        mEditor.remove(USER_PROFILE);
        mEditor.remove(IS_LOGGED_IN);
        mEditor.remove(IS_SUBSCRIBED);
        mEditor.remove(MY_BOOKS);
        mEditor.remove(USER_UID);
        mEditor.remove(CHILD_DETAIL);
        mEditor.remove(IN_APP_PURCHASE);
        mEditor.remove(PURCHASE_ID);
        mEditor.remove(PURCHASE_VALUE);
        mEditor.remove(BOOKS_READ_COUNT);
        mEditor.remove(LAST_USED_DATE);
        mEditor.remove(CHILD_UNIQUE_KEY);
        mEditor.remove(IS_ANONYMOUS_USER);
        mEditor.commit();

        // Drops the three cached objects so their getters find no JSON and return null, instead of
        // returning the logged-out user's data.
        mCandidatesBean = null;
        mInAppPurchase = null;
        mChildDetail = null;
    }

    /**
     * Returns true when the stored call time and the zone-shifted current time are more than 24
     * hours apart. A missing value reads as 0, so the check is true until a time is stored.
     */
    public boolean isTimeUp() {
        //Getting the time of the last API call
        long previousTime = mSharedPref.getLong("millisecond", 0);

        //Getting the current date and time
        long currentTime = System.currentTimeMillis();

        //getting default time zone
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset includes daylight saving at that instant. For example, in a zone at UTC+5,
        // 18,000,000 ms is added to the current time but not to the stored time.
        long offset = timeZone.getOffset(currentTime);

        //Converting the current time to date format and appending the local time zone
        currentTime = currentTime + offset;

        // Wrapping each long in a Date and calling getTime gives back the same long, so the
        // difference is plain millisecond arithmetic.
        Date apiCallLastTime = formatDate(previousTime);
        Date todayTime = formatDate(currentTime);

        long diff = apiCallLastTime.getTime() - todayTime.getTime();
        // The threshold is 86,400,000 ms. The check is a strict greater-than, so a gap of exactly
        // one day returns false, and Math.abs makes a stored time in the future count the same as
        // one in the past. Example: stored time 20 h behind UTC now, shifted by a +5 h offset,
        // gives 25 h, so the method returns true.
        if (Math.abs(diff) > 1000 * 60 * 60 * 24) {
            //If difference is greater than a day, then return true
            return true;
        }

        //Otherwise return false
        return false;
    }

    //Getting the unix time stamp and returning in date format
    static Date formatDate(long unixTimeStamp) {
        return new Date(unixTimeStamp);
    }

    public String getUserUid() {
        return mSharedPref.getString(USER_UID, null);
    }

    public void setUserUid(String bookIds) {
        mEditor.putString(USER_UID, bookIds);
        mEditor.commit();
    }

    public String getPurchaseId() {
        // The default expression is evaluated on every call, even when a purchase id is stored,
        // because Java evaluates arguments before getString runs.
        return mSharedPref.getString(PURCHASE_ID, Assembler.appAssembler.getProductId());
    }

    public void setPurchaseId(String purchaseId) {
        mEditor.putString(PURCHASE_ID, purchaseId);
        mEditor.commit();
    }

    public String getPurchaseValue() {
        // The fallback is a fixed display string used until a value is saved.
        return mSharedPref.getString(PURCHASE_VALUE, "$9.99");
    }

    public void setPurchaseValue(String purchaseValue) {
        mEditor.putString(PURCHASE_VALUE, purchaseValue);
        mEditor.commit();
    }

    public int getGracePeriod() {
        // Defaults to 3 when nothing has been saved.
        return mSharedPref.getInt(GRACE_PERIOD, 3);
    }

    public void setGracePeriod(int gracePeriod) {
        mEditor.putInt(GRACE_PERIOD, gracePeriod);
        mEditor.commit();
    }

    public String getInvitedBy() {
        return mSharedPref.getString(INVITED_BY, null);
    }

    public void setInvitedBy(String invitedBy) {
        mEditor.putString(INVITED_BY, invitedBy);
        mEditor.commit();
    }
    public boolean isFirstTimeApplicationLaunch() {
        // Uses key "firstTime", separate from IS_FIRST_TIME_LAUNCH, so the two first-launch flags
        // are set and cleared independently.
        return mSharedPref.getBoolean(IS_FIRSTTIME_LAUNCH_APPLICATION, true);
    }

    public void setFirstTimeApplicationLaunch(boolean state) {
        mEditor.putBoolean(IS_FIRSTTIME_LAUNCH_APPLICATION, state);
        mEditor.commit();
    }
    public boolean isUpGradLaunch() {
        // Defaults to true until the flag is explicitly written false.
        return mSharedPref.getBoolean(IS_UP_GRAD_LAUNCH, true);
    }

    public void isUpGradLaunch(boolean state) {
        mEditor.putBoolean(IS_UP_GRAD_LAUNCH, state);
        mEditor.commit();
    }
    public boolean isExistUserMailChimpUpdated() {
        return mSharedPref.getBoolean(IS_EXIST_USER_MAIL_CHIMP_UPDATED, false);
    }

    public void isExistUserMailChimpUpdated(boolean state) {
        mEditor.putBoolean(IS_EXIST_USER_MAIL_CHIMP_UPDATED, state);
        mEditor.commit();
    }
    public int getBooksReadCount() {
        // Cleared on logout, so the count starts again at 0 for the next account.
        return mSharedPref.getInt(BOOKS_READ_COUNT, 0);
    }

    public void setBooksReadCount(int booksReadCount) {
        mEditor.putInt(BOOKS_READ_COUNT, booksReadCount);
        mEditor.commit();
    }
    public String getChildUniqueKey() {
        // Removed on logout along with the child detail JSON.
        return mSharedPref.getString(CHILD_UNIQUE_KEY, null);
    }

    public void setChildUniqueKey(String childUniqueKey) {
        mEditor.putString(CHILD_UNIQUE_KEY, childUniqueKey);
        mEditor.commit();
    }

    public boolean isAnonymousUser() {
        // Removed on logout, so it reads false afterwards.
        return mSharedPref.getBoolean(IS_ANONYMOUS_USER, false);
    }

    public void isAnonymousUser(boolean state) {
        mEditor.putBoolean(IS_ANONYMOUS_USER, state);
        mEditor.commit();
    }

    public int getNumberOfReadCountToBlockFreeTrial() {
        // Defaults to 15 when nothing has been saved, and it is not cleared on logout.
        return mSharedPref.getInt(NUMBER_OF_READ_COUNT_TO_BLOCK_FREE_TRIAL, 15);
    }

    public void setNumberOfReadCountToBlockFreeTrial(int numberOfReadCountToBlockFreeTrial) {
        mEditor.putInt(NUMBER_OF_READ_COUNT_TO_BLOCK_FREE_TRIAL, numberOfReadCountToBlockFreeTrial);
        mEditor.commit();
    }

}
