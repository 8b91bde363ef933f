/*
 * Gives the app one place to ask which screen to open, which features are on, and which links and
 * ids to use. Each screen is an explicit Intent built by class name inside one package, so a
 * caller gets an Intent it can start or add extras to. The feature flags are constant answers. One
 * of them, isNewSubscriptionEnable, also picks which subscription screen
 * getNewSubscriptionActivity opens. The shared instance lives in appAssembler and is null if read
 * before the application has started.
 */
package Assemblers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The app's settings: the screen that each part of the app opens, its feature flags, links and ids.
 * SkcApplication sets appAssembler at start.
 */
public class Assembler {
    public static Assembler appAssembler;

    /**
     * Prefix that screen() joins to each screen name. A name with no class in that package fails
     * only when the Intent is started, with ActivityNotFoundException.
     */
    private static final String SCREENS = "com.meltalio.core.";
    /**
     * Supplies the package name for each Intent's component; the shared instance gets the
     * application context from SkcApplication.
     */
    private final Context mContext;

    public Assembler(Context context) {
        mContext = context;
    }

    /**
     * setClassName(Context, String) takes the package from mContext and the full class name from
     * SCREENS + name, so screen("SearchActivity") names SearchActivity under that prefix. Each
     * call makes a new Intent, so extras one caller adds do not reach another.
     */
    private Intent screen(String name) {
        return new Intent().setClassName(mContext, SCREENS + name);
    }

    public Intent getMainTabActivity() { return screen("MainTabActivity"); }
    public Intent getStartScreenActivity() { return screen("StartScreenActivity"); }
    /**
     * The two Firebase login getters resolve to the same screen class.
     */
    public Intent getCustomFireBaseActivity() { return screen("CustomFireBaseLoginActivity"); }
    public Intent getFireBaseLoginActivity() { return screen("CustomFireBaseLoginActivity"); }
    public Intent getParentAdActivity() { return screen("ParentAdActivity"); }
    public Intent getBuildYourProfileStep1Activity() { return screen("BuildYourProfileStep1Activity"); }
    public Intent getBuildYourProfileStep2Activity() { return screen("BuildYourProfileStep2Activity"); }
    public Intent getBuildYourProfileStep3Activity() { return screen("BuildYourProfileStep3Activity"); }
    public Intent getAvatarListActivity() { return screen("AvatarListActivity"); }
    public Intent getBookActivity() { return screen("BookActivity"); }
    public Intent getBookListActivity() { return screen("BookListActivity"); }
    public Intent getCategoryListActivity() { return screen("CategoryListActivity"); }
    public Intent getSearchActivity() { return screen("SearchActivity"); }
    public Intent getPlayBookActivity() { return screen("PlayBookActivity"); }
    public Intent getAutoPlayBookActivity() { return screen("AutoPlayBookActivity"); }
    /**
     * The flag returns true, so this opens NewSubscription2Activity; making it return false
     * switches to NewSubscriptionActivity without changing any caller.
     */
    public Intent getNewSubscriptionActivity() { return screen(isNewSubscriptionEnable() ? "NewSubscription2Activity" : "NewSubscriptionActivity"); }
    public Intent getSubscriptionActivity() { return screen("SubscriptionActivity"); }
    public Intent getPrivacyAndTermsActivity() { return screen("PrivacyAndTermsActivity"); }
    public Intent getSettingsActivity() { return screen("SettingsActivity"); }
    public Intent getInviteFriendActivity() { return screen("InviteFriendsActivity"); }
    public Intent getLeaderBoardActivity() { return screen("LeaderBoardActivity"); }
    public Intent getReportOrUserFeedActivity() { return screen("ReportActivity"); }
    public Intent getUserFeedActivity() { return screen("UserActivityFeedActivity"); }
    public Intent getBadgesActivity() { return screen("BadgesActivity"); }
    public Intent getSmartBankActivity() { return screen("SmartBankActivity"); }
    public Intent getEarnBuckActivity() { return screen("EarnBuckActivity"); }
    public Intent getSurveyActivity() { return screen("SurveyActivity"); }

    /**
     * These are fixed answers, not stored settings: changing a feature means changing the constant
     * returned here.
     */
    public boolean isSubscriptionEnable() { return true; }
    public boolean isNewSubscriptionEnable() { return true; }
    public boolean isPlayAndQuizActivityEnable() { return true; }
    public boolean isEngineTypeEnable() { return true; }
    public boolean isActivityQuestionSizeEnable() { return true; }
    public boolean isCustomLoginEnable() { return true; }
    public boolean isSignOutEnable() { return true; }
    public boolean isRedeemCodeOptional() { return true; }
    public boolean isTeacherFeatureEnable() { return false; }
    public boolean isMailChimpEnable() { return false; }
    /**
     * Returns a View visibility constant rather than a boolean, so callers can pass it straight to
     * setVisibility.
     */
    public int interactiveFeatureVisible() { return View.VISIBLE; }

    /** MailChimp's list endpoint; used only when isMailChimpEnable(). */
    public String getMailChimpUrl() { return "http://localhost:8080/mailchimp/members"; }
    public String getPolicyUrl() { return "https://www.smartkidsclub.com/privacy-policy"; }
    public String getTermsOfUseUrl() { return "https://www.smartkidsclub.com/terms-of-use"; }
    /**
     * Ends with '?', so text appended to it becomes the link's query string.
     */
    public String getDeepLinkUrl() { return "https://www.smartkidsclub.com/?"; }
    public String getDomainUriPrefixForDynamicLink() { return "https://smartkidsclub.page.link"; }
    public String getAppShareableLink() { return "https://smartkidsclub.page.link/app"; }
    /**
     * Host only, with no scheme, unlike the other links here.
     */
    public String getBasicAppUrl() { return "www.smartkidsclub.com"; }
    public String getAndroidAppBundle() { return "com.meltalio.core"; }
    public String getiOSAppBundle() { return "com.meltalio.core"; }
    public String getAppStoreId() { return "1000000000"; }
    public String getProductId() { return "smart_kids_club_monthly"; }
}
