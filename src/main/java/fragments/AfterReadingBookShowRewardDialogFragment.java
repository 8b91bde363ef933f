/*
 * Full-screen reward dialog that shows earned badges in a grid with a points title. It lets the
 * user share a screenshot of it, then moves on to the next screen and finishes the host activity.
 * Arguments from onCreate supply the book, texts, badges, share link and routing flags.
 * onCreateView builds the grid and posts a 3-second runnable that calls afterEarnBadge. The close
 * and dismiss buttons call afterEarnBadge at once, while share cancels the timer. On the sign-up
 * path, a billing query started in onCreateView may replace mNextActivityIntent before the timer
 * fires. The next activity therefore depends on whether that asynchronous result arrives first.
 */
package fragments;

import Assemblers.Assembler;

import adapters.BadgeAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.meltalio.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Badge;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;

import utils.CheckAll;
import utils.CommonUtil;
import utils.ScreenShotUtil;

public class AfterReadingBookShowRewardDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mPointsTv;
    private Button mShareButton;
    private Button mCloseButton;
    private ImageView mDismiss;
    private RecyclerView mRecyclerView;
    private Handler mHandler;
    private Runnable mRunnable;
    private BadgeAdapter mAdapter;
    private RecyclerViewCallBack  mRecyclerViewCallBack;
    private String  mTitle;
    private String mPoints;
    private  String  mShareLink;
    /**
     * Replaced by the bundle list in onCreate, then given a blank leading badge, so its size is
     * always at least one after onCreateView.
     */
    private ArrayList<Badge>  mBadges=new ArrayList<>();
    /**
     * Grid columns chosen from the badge count after the blank badge is added; it stays 1 when
     * only the blank badge is present.
     */
    private int mSpanCount = 1;
    private Book mBook;
    private LinearLayout mParent;
    boolean mIsDirectQuiz;
    boolean mIsDirectActivityPlay;
    boolean isFromSignUp;
    /**
     * Created when the fragment is constructed, so the parent ad screen is the target until the
     * billing callback or afterEarnBadge's non-sign-up branch replaces it.
     */
    private Intent mNextActivityIntent=Assembler.appAssembler.getParentAdActivity();
    private BillingClient billingClient;
    /**
     * The billing builder needs a purchases listener; this one takes no action on purchase updates
     * because the fragment only queries existing purchases.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        }
    };

    public AfterReadingBookShowRewardDialogFragment() {
    }

    public static AfterReadingBookShowRewardDialogFragment getInstance(Bundle extras) {
        AfterReadingBookShowRewardDialogFragment fragment = new AfterReadingBookShowRewardDialogFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle mBundle = getArguments();
        mBook                       =(Book) mBundle.getParcelable("book");
        mTitle                        =mBundle.getString("points_title");
        mPoints                     =mBundle.getString("points");
        mBadges                   =mBundle.getParcelableArrayList("badges");
        // Share link text used in shareBadgeEarned; a null or empty value falls back to the app's
        // basic URL.
        mShareLink               =mBundle.getString("share");
        mIsDirectQuiz=mBundle.getBoolean("is_direct_quiz",false);
        mIsDirectActivityPlay=mBundle.getBoolean("is_direct_play_activity ",false);
        isFromSignUp=mBundle.getBoolean("isFromSignUp",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_after_reading_book_earn_badges, container, false);
        // The billing query starts only on the sign-up path, since only that path uses
        // mNextActivityIntent as set by the billing result.
        if (isFromSignUp)
            fetchSubscriptionDetails();
        initView(view);
        // Blank badge inserted as the first cell of the grid
        Badge badge = new Badge();
        badge.setDescription("");
        badge.setAchieved(true);
        badge.setCount(0);
        badge.setId("");
        badge.setName("");
        // Inserted at index 0, so every earned badge shifts one position and the count used for
        // the span below includes it.
        mBadges.add(0, badge);

        mTitleTv.setText(mTitle);
        mPointsTv.setText(mPoints);
        // Badge taps are accepted by the adapter but have no effect on this screen.
        mRecyclerViewCallBack = new RecyclerViewCallBack() {
            @Override
            public void selectedBadge(Badge badge, int position) {
            }
        };
        // Example: two earned badges plus the blank one give size 3 and three columns; five earned
        // give size 6 and four columns, the maximum.
        if(mBadges.size()==2)
            mSpanCount=2;
        else if(mBadges.size()==3)
            mSpanCount=3;
        else if(mBadges.size()>3)
            mSpanCount=4;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mSpanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BadgeAdapter(getActivity(), mBadges, mRecyclerViewCallBack, R.layout.badge_cell_after_play_book,false,false);
        mRecyclerView.setAdapter(mAdapter);
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null) {
                    afterEarnBadge();
                }
            }
        };
        // Fires afterEarnBadge after 3000 ms unless a button or teardown removes the callback
        // first.
        mHandler.postDelayed(mRunnable, 3000);
        return view;
    }


    private void initView(View view) {
        mTitleTv                  =view.findViewById(R.id.title_tv);
        mPointsTv                 =view.findViewById(R.id.points_title_tv);
        mShareButton              =view.findViewById(R.id.shareBadge);
        mCloseButton              =view.findViewById(R.id.closeBadge);
        mRecyclerView             =view.findViewById(R.id.badgeRecyclerView);
        mDismiss                  =view.findViewById(R.id.dismiss);
        mParent                  =view.findViewById(R.id.parent);
        mDismiss.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ERROR", "Exception", e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.closeBadge || id == R.id.dismiss) {
                if (getDialog() != null) {
                    // The timer is cancelled before navigating so afterEarnBadge cannot run a
                    // second time from the delayed runnable.
                    removeHandler();
                    afterEarnBadge();
                }
        } else if (id == R.id.shareBadge) {
                // Cancelling the timer keeps the auto-advance from closing the screen while the
                // user is sharing.
                removeHandler();
                //request permission if necessary
                String imagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                if( ActivityCompat.checkSelfPermission(getContext(), imagePermission) != PackageManager.PERMISSION_GRANTED)
                {
                    // When permission is missing only the request is made with code 6116, and
                    // nothing is shared in this branch.
                    requestPermissions(new String[]{ imagePermission }, 6116);

                }
                else
                {
                    // Sharing proceeds only with network access; otherwise a no-connection toast
                    // is shown.
                    if(CheckAll.isNetWorkStatusAvailable(getActivity()))
                    shareBadgeEarned();
                    else
                        CommonUtil.toastShow(getActivity(), getResources().getString(R.string.no_internet_connection));
                }
        }
    }

    
    private void shareBadgeEarned(){

        // Drawing cache is enabled only around the capture of the parent view and disabled right
        // after the file is written.
        mParent.setDrawingCacheEnabled(true);
        Bitmap bitmap= ScreenShotUtil.getScreenShot(mParent);
        File file= ScreenShotUtil.storeScreenShot(bitmap,"badgeEarned.jpg");
        mParent.setDrawingCacheEnabled(false);
        String name;
        // The child's name from preferences is used when both the detail and the name exist;
        // otherwise "friend".
        if(UserPreference.getInstance(getActivity()).getChildDetail()!=null&&UserPreference.getInstance(getActivity()).getChildDetail().getChild_name()!=null)
        name=UserPreference.getInstance(getActivity()).getChildDetail().getChild_name();
        else
            name="friend";

        // Only the first space-separated word is kept, e.g. "Ann Lee" becomes "Ann".
        if(name!=null)
            name=name.split(" ")[0];

        String text;
        if(mShareLink!=null&&!mShareLink.equals("")) {
            text = name+" just won this badge. Kids win badges for reading at "+mShareLink;
        } else {
            text = name+" just won this badge. Kids win badges for reading at "+ Assembler.appAssembler.getBasicAppUrl();
        }

        // A null file means the screenshot could not be stored, so a generic error toast is shown
        // instead of the share sheet.
        if(file!=null)
            ScreenShotUtil.shareScreenShot(getActivity(),file,name+" wins a badge!",text);
        else
            CommonUtil.toastShow(getActivity(), getResources().getString(R.string.something_went_wrong));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeHandler();
        // Because the host activity is finished here, any way of closing the dialog view also
        // leaves the host screen.
        getActivity().finish();
    }

    private  void afterEarnBadge(){
        // Sign-up path: the intent is whatever is current, either the constructor's parent ad
        // screen or the billing result. The sign-up extra is added only when preferences say the
        // user is not subscribed. The task-clearing flags keep back from returning here.
        if (isFromSignUp){
            if (!UserPreference.getInstance(getActivity()).isSubscribed()){
               mNextActivityIntent.putExtra("isFromSignUp",isFromSignUp);
            }
            mNextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mNextActivityIntent);
        }else {
            // Non-sign-up path: continue to auto-play when subscribed, when subscriptions are
            // disabled, or when books read are still below the free-trial limit; in any other case
            // only the activity is finished.
            if (UserPreference.getInstance(getActivity()).isSubscribed() || (Assembler.appAssembler != null && !Assembler.appAssembler.isSubscriptionEnable()) || UserPreference.getInstance(getActivity()).getBooksReadCount() < UserPreference.getInstance(getActivity()).getNumberOfReadCountToBlockFreeTrial()) {
                mNextActivityIntent = Assembler.appAssembler.getAutoPlayBookActivity();
                mNextActivityIntent.putExtra("book", mBook);
                mNextActivityIntent.putExtra("is_direct_quiz", mIsDirectQuiz);
                mNextActivityIntent.putExtra("is_direct_play_activity ", mIsDirectActivityPlay);
                startActivity(mNextActivityIntent);
            }
        }
        // Runs on both paths, so the host activity always closes after routing.
        getActivity().finish();
    }

    private void removeHandler(){
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Connects to Play Billing and, once setup succeeds, asynchronously lists subscription
     * purchases to choose the sign-up destination. Any other setup response leaves the current
     * intent unchanged.
     */
    private void fetchSubscriptionDetails() {
        BillingClient.Builder builder = BillingClient.newBuilder(requireActivity());
        builder.setListener(purchasesUpdatedListener);
        // enablePendingPurchases is called before build() as the billing client builder requires.
        builder.enablePendingPurchases();

        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build();
                    // Query active subscriptions
                    billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(
                                BillingResult billingResult,
                                List<Purchase> purchases) {
                            // Any active subscription purchase routes to the main tab screen, and
                            // an empty list routes to the parent ad screen. The result only
                            // matters if it arrives before afterEarnBadge runs.
                            if (!purchases.isEmpty()) {
                                mNextActivityIntent=Assembler.appAssembler.getMainTabActivity();
                            } else {
                                mNextActivityIntent=Assembler.appAssembler.getParentAdActivity();
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Fall back to the parent ad screen
                mNextActivityIntent=Assembler.appAssembler.getParentAdActivity();
            }
        });
    }

}
