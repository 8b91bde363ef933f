/*
 * Shows a child's wall of fame: a header with avatar, books-read count and coin total, a grid of
 * achieved badges and a list of redeemed rewards. onCreate reads the intent extras, binds views,
 * then starts Firebase reads for coins, redeems and child detail, and an activity-feed fetch whose
 * book callback triggers a badge fetch that ends in populateBadges. The two long-lived listeners
 * are kept in fields so onDestroy can detach them along with the connectivity listener.
 * isFromProfile switches header wording, turns empty-state labels into action buttons and decides
 * whether clicks do anything.
 */
package com.meltalio.core

import Assemblers.Assembler

import adapters.BadgeAdapter
import adapters.RedeemAdapter

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import callbacks.ActivityFeedCallBack
import callbacks.InviteDynamicLinkCallBack
import callbacks.RecyclerViewCallBack

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker
import com.treebo.internetavailabilitychecker.InternetConnectivityListener

import de.hdodenhof.circleimageview.CircleImageView

import maneger.ActivityFeedInfo
import maneger.AutoFitRecyclerView
import maneger.DynamicLinkManager

import model.Badge
import model.Buck
import model.ChildDetail
import model.Redeem
import model.UserPlayBookInfo

import pref.UserPreference

import utils.CommonUtil
import utils.GlideUtil
import utils.IntentUtil
import utils.ScreenShotUtil

/**
 * Receives the async results of ActivityFeedInfo, DynamicLinkManager and the connectivity checker
 * through the callback interfaces it implements.
 */
class WallOfFameActivity : BaseActivity(), ActivityFeedCallBack, InviteDynamicLinkCallBack,
    InternetConnectivityListener, View.OnClickListener {

    override fun getLayoutRes(): Int {
        return R.layout.activity_wall_of_frame
    }

    private lateinit var mActivityFeedInfo: ActivityFeedInfo
    private lateinit var mInternetAvailabilityChecker: InternetAvailabilityChecker
    private lateinit var mBadgeAdapter: BadgeAdapter
    private lateinit var mRedeemAdapter: RedeemAdapter
    private lateinit var mWallBadgesRecyclerView: AutoFitRecyclerView
    private lateinit var mWallMyRewardsRecyclerView: AutoFitRecyclerView
    private lateinit var mRecyclerViewCallBack: RecyclerViewCallBack

    private lateinit var mBooksRead: TextView
    private lateinit var mChildSmartCoins: TextView
    private lateinit var mNoBadgesText: TextView
    private lateinit var mNoRewardsText: TextView
    private lateinit var mRewardHeaderText: TextView
    private lateinit var mBadgeHeaderText: TextView
    private lateinit var mRewardShopButton: TextView
    private lateinit var mBadgeWinButton: TextView
    private lateinit var mChildImage: CircleImageView
    private lateinit var mFullScreen: LinearLayout
    private lateinit var mNoInternetBox: RelativeLayout
    /**
     * Seeded from the smartCoins extra, then replaced by the summed rewards points each time the
     * rewards listener fires.
     */
    private var mTotalSmartCoins: Int = 0
    private var mBadges: ArrayList<Badge> = ArrayList()
    /**
     * Recomputed from zero on every redeems snapshot as the sum of redeem points.
     */
    private var mMyRedeemBucks: Int = 0
    private var myRedeems: ArrayList<Redeem> = ArrayList()
    /**
     * Null until onInviteLinkSuccess delivers the invite link; shareLeaderBoard fills it with the
     * app's shareable link if sharing happens first.
     */
    private var mUri: Uri? = null
    private var mUid: String = ""
    private var isFromProfile: Boolean = false
    /**
     * Reference and listener pairs are stored only when the fetch methods register a listener, so
     * onDestroy can detach exactly those.
     */
    private var mRedeemsReference: DatabaseReference? = null
    private var mRedeemsListener: ValueEventListener? = null
    private var mBucksReference: DatabaseReference? = null
    private var mBucksListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isFromProfile must be read before init, which picks header text from it.
        isFromProfile = intent.getBooleanExtra("isFromProfile", false)
        mTotalSmartCoins = intent.getIntExtra("smartCoins", 0)
        // The intent must carry a uid extra; without it the non-null assertion throws and the
        // screen never builds.
        mUid = intent.getStringExtra("uid")!!
        initToolBar()
        init()
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance()
        mInternetAvailabilityChecker.addInternetConnectivityListener(this)
        // The link arrives later in onInviteLinkSuccess.
        DynamicLinkManager.generateInviteDynamicLink(this)

        populateChildDetail()
        fetchBrainBucksFromDB()
        fetchMyRewardsFromDB()
        mActivityFeedInfo = ActivityFeedInfo()
        // Results come back through onActivityFeedBookSuccess, which chains into the badge fetch.
        mActivityFeedInfo.fetchActivityFeedFromDB(this, mUid)
        // Starts empty; populateBadges later pushes only achieved badges into it via update.
        mBadgeAdapter = BadgeAdapter(this, ArrayList(), mRecyclerViewCallBack, R.layout.badge_cell_view, false, isFromProfile)
        mWallBadgesRecyclerView.adapter = this.mBadgeAdapter

    }

    /**
     * Collects distinct book ids in first-seen order, skipping entries with a null book_id; for
     * ids b1, b2, b1 the list becomes b1, b2. A null list throws at the non-null assertion.
     */
    override fun onActivityFeedBookSuccess(userPlayBookInfos: ArrayList<UserPlayBookInfo>?) {
        val bookIdArrayList = ArrayList<String>()

        for (userPlayBookInfo in userPlayBookInfos!!) {
            userPlayBookInfo.book_id?.let { bookId ->
                if (!bookIdArrayList.contains(bookId)) {
                    bookIdArrayList.add(bookId)
                }
            }
        }
        // Badges for those books come back through onBadgeSuccess.
        mActivityFeedInfo.fetchBadgesFromDb(this, ActivityFeedInfo.getBooksById(bookIdArrayList))
    }

    /**
     * A null list is ignored, leaving the badge section as it was.
     */
    override fun onBadgeSuccess(badges: ArrayList<Badge>?) {
        badges?.let {
            populateBadges(it)
        }
    }

    override fun onInviteLinkSuccess(uri: Uri?) {
        mUri = uri
    }

    override fun onFailure(error: String?) {

    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        if (!isConnected) {
            mNoInternetBox.visibility = View.VISIBLE
        } else {
            mNoInternetBox.visibility = View.GONE
        }
    }

    /**
     * Each Firebase listener is removed only if it was registered, since the fetch methods return
     * early when no child key is stored.
     */
    override fun onDestroy() {
        super.onDestroy()
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this)
        mRedeemsListener?.let { mRedeemsReference?.removeEventListener(it) }
        mBucksListener?.let { mBucksReference?.removeEventListener(it) }
    }

    /**
     * Outside profile mode every click is ignored, so the empty-state labels and buttons act only
     * on the child's own wall.
     */
    override fun onClick(v: View?) {
        if (isFromProfile) {
            when (v!!.id) {
                R.id.noBadgesTextView, R.id.winButton -> {
                    IntentUtil.openBadgeActivity(this)
                }

                R.id.shopButton, R.id.noRewardsTextView -> {
                    myRedeems?.let {
                        IntentUtil.openRedeemListActivity(this)
                    }
                }

                R.id.childImageView -> {
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Both action buttons start hidden; populateBadges and populateMyRewards show them only in
     * profile mode when there is content.
     */
    fun init() {
        mChildImage = findViewById(R.id.profile_image)
        mChildSmartCoins = findViewById(R.id.profile_brain_bucks)
        mNoBadgesText = findViewById(R.id.noBadgesTextView)
        mNoRewardsText = findViewById(R.id.noRewardsTextView)
        mRewardHeaderText = findViewById(R.id.rewardHeader)
        mBadgeHeaderText = findViewById(R.id.badgeHeader)
        mRewardShopButton = findViewById(R.id.shopButton)
        mBadgeWinButton = findViewById(R.id.winButton)
        mBooksRead = findViewById(R.id.profile_book_read)
        mFullScreen = findViewById(R.id.fullScreen)
        mNoInternetBox = findViewById(R.id.no_internet_box)
        mWallBadgesRecyclerView = findViewById(R.id.wallBadgesRecyclerView)
        mWallMyRewardsRecyclerView = findViewById(R.id.wallMyRewardsRecyclerView)
        mWallBadgesRecyclerView.setHasFixedSize(true)
        mWallMyRewardsRecyclerView.setHasFixedSize(true)
        mNoBadgesText.setOnClickListener(this)
        mNoRewardsText.setOnClickListener(this)
        mBadgeWinButton.setOnClickListener(this)
        mRewardShopButton.setOnClickListener(this)
        mChildImage.setOnClickListener(this)
        mBadgeWinButton.visibility = View.GONE
        mRewardShopButton.visibility = View.GONE

        if (isFromProfile){
            mBadgeHeaderText.text = "My Badges"
            mRewardHeaderText.text = "My Rewards"
        } else {
            mBadgeHeaderText.text = "Badges"
            mRewardHeaderText.text = "Rewards"
        }

        // When an adapter reports a profile image, the child detail is re-read so the header
        // avatar refreshes.
        mRecyclerViewCallBack = object : RecyclerViewCallBack {
            override fun profileImage(imageString: String?) {
                populateChildDetail()
            }
        }
    }

    fun initToolBar() {
        val iv_share = findViewById<ImageView>(R.id.iv_share)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        val tv_title = findViewById<TextView>(R.id.tv_title)

        // Title rules: no stored name gives Wall of Fame, an empty name gives Your Wall of Fame,
        // and a name such as Sam gives Sam's Wall of Fame.
        tv_title.text =
            if (UserPreference.getInstance(this).childDetail?.child_name != null) UserPreference.getInstance(
                this
            ).childDetail.child_name.let {
                if (it.isEmpty()) "Your Wall of Fame"
                else "$it's Wall of Fame"
            } else "Wall of Fame"

        iv_share.setOnClickListener {
            // From API 33 image access needs READ_MEDIA_IMAGES; older versions use
            // READ_EXTERNAL_STORAGE.
            val strings = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            // Without the permission this click only requests it and does not share.
            if (!isHasPermission(*strings)) {
                askPermission(6116, *strings)
            } else shareLeaderBoard()
        }

        iv_back.setOnClickListener {
            onBackPressed()
            finish()
        }
    }

    /*Fetch Rewards from database */
    private fun fetchMyRewardsFromDB() {

        // Fetch from Firebase DB
        val databaseReference = FirebaseDatabase.getInstance().reference
            .child("users").child(mUid).child("children")
            .child(UserPreference.getInstance(this).childUniqueKey ?: return).child("redeems")

        // Listens on users/uid/children/childKey/redeems; when no child key is stored the method
        // returns before this point and nothing is registered.
        mRedeemsReference = databaseReference
        mRedeemsListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Totals and list are rebuilt from scratch on each snapshot so updates never
                // double-count; redeems worth 30 and 20 give 50.
                mMyRedeemBucks = 0
                myRedeems = ArrayList()
                if (dataSnapshot.exists()) {
                    for (keySnapshot in dataSnapshot.children) {
                        val redeem = keySnapshot.getValue<Redeem>(Redeem::class.java)!!
                        mMyRedeemBucks += redeem.points!!.toInt()
                        myRedeems.add(redeem)
                    }
                }
                // Called even when the node is missing, so an empty list shows the empty state.
                populateMyRewards(myRedeems)
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    /**
     * A single read of the child node: the listener removes itself after its first snapshot. Books
     * read comes from preferences rather than the snapshot, and the coin text shows
     * mTotalSmartCoins.
     */
    private fun populateChildDetail() {
        mUid?.let {
            UserPreference.getInstance(this).childUniqueKey?.let { childKey ->
                val databaseReference =
                    FirebaseDatabase.getInstance().reference.child("users").child(mUid)
                        .child("children").child(UserPreference.getInstance(this).childUniqueKey)
                databaseReference.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        val childDetail: ChildDetail? =
                            dataSnapshot.getValue<ChildDetail>(ChildDetail::class.java)
                        val booksRead = UserPreference.getInstance(this@WallOfFameActivity).booksReadCount
                        mBooksRead.setText("" + booksRead)
                        // With no child record the coin text and avatar are left untouched, though
                        // the books-read count is still set.
                        childDetail?.let {
                            mChildSmartCoins?.setText(mTotalSmartCoins.toString())
                            GlideUtil.loadImage(
                                this@WallOfFameActivity,
                                mChildImage,
                                it.child_avatar,
                                R.drawable.profile
                            )
                        }
                        // Detaching here makes this a one-shot read; later refreshes come only
                        // through the profileImage callback calling this method again.
                        databaseReference.removeEventListener(this)
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                    }
                })
            }

        }
    }

    /**
     * With no redeems the label becomes a blue Shop button in profile mode or a plain No rewards
     * shopped text otherwise, with its width and colors reset to match.
     */
    private fun populateMyRewards(redeems: ArrayList<Redeem>) {
        val size = redeems.size

        if (size == 0) {
            mNoRewardsText.visibility = View.VISIBLE
            mWallMyRewardsRecyclerView.visibility = View.GONE
            mRewardShopButton.visibility = View.GONE
            if (isFromProfile){
                mNoRewardsText.text = "Shop"
                val params: ViewGroup.LayoutParams = mNoRewardsText.layoutParams
                params.width = resources.getDimension(R.dimen._75sdp).toInt()
                mNoRewardsText.layoutParams = params
                mNoRewardsText.background = getResources().getDrawable(R.drawable.round_btn_shape_with_bule, theme)
                mNoRewardsText.setTextColor(getResources().getColor(R.color.filter_white, theme))
            } else {
                mNoRewardsText.text = "No rewards shopped"
                val params: ViewGroup.LayoutParams = mNoRewardsText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                mNoRewardsText.layoutParams = params
                mNoRewardsText.background = null
                mNoRewardsText.setTextColor(getResources().getColor(R.color.text_color, theme))
            }
        } else {
            // Only in profile mode are the shop button and list made visible here.
            if (isFromProfile) {
                mRewardShopButton.visibility = View.VISIBLE
                mWallMyRewardsRecyclerView.visibility = View.VISIBLE
            }
            mNoRewardsText.visibility = View.GONE
            // A new adapter is built on every redeems snapshot rather than updating the old one.
            mRedeemAdapter = RedeemAdapter(this, this, redeems, mRecyclerViewCallBack, false, isFromProfile)
            mWallMyRewardsRecyclerView.adapter = mRedeemAdapter
        }
    }

    /**
     * Replaces mBadges with the incoming list after emptying the previous one, then shows only
     * achieved badges; for five badges with two achieved, the adapter receives two.
     */
    private fun populateBadges(badges: ArrayList<Badge>) {
        mBadges.clear()
        mBadges = badges
        val achievedBadgeCount = mBadges.filter { it.isAchieved }
        if (achievedBadgeCount.size == 0) {
            mNoBadgesText.visibility = View.VISIBLE
            mWallBadgesRecyclerView.visibility = View.GONE
            mBadgeWinButton.visibility = View.GONE

            if (isFromProfile) {
                // In profile mode the empty label is styled as a Win button that opens the badge
                // screen through onClick.
                mNoBadgesText.text = "Win"
                val params: ViewGroup.LayoutParams = mNoBadgesText.layoutParams
                params.width = resources.getDimension(R.dimen._75sdp).toInt()
                mNoBadgesText.layoutParams = params
                mNoBadgesText.background = getResources().getDrawable(R.drawable.round_btn_shape_with_bule, theme)
                mNoBadgesText.setTextColor(getResources().getColor(R.color.filter_white, theme))
            } else {
                mNoBadgesText.text = "No badges won"
                val params: ViewGroup.LayoutParams = mNoBadgesText.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                mNoBadgesText.layoutParams = params

                mNoBadgesText.background = null
                mNoBadgesText.setTextColor(getResources().getColor(R.color.text_color, theme))
            }
        } else {
            if (isFromProfile) {
                mBadgeWinButton.visibility = View.VISIBLE
                mWallBadgesRecyclerView.visibility = View.VISIBLE
            }
            mNoBadgesText.visibility = View.GONE
            mBadgeAdapter.update(  ArrayList(mBadges.filter { it.isAchieved }))

        }
    }

    /**
     * Captures mFullScreen as an image, stores it as wall_of_fame.jpg and shares it with a subject
     * built from the child's first name. If storing yields null, a toast is shown instead.
     */
    private fun shareLeaderBoard() {

        val storeScreenShot = ScreenShotUtil.storeScreenShot(
            ScreenShotUtil.getScreenShot(mFullScreen),
            "wall_of_fame.jpg"
        )
        // Uses the first word of the stored name, so Sam Lee becomes Sam; with no stored name it
        // falls back to friend.
        var name =
            if ((UserPreference.getInstance(this).childDetail != null && UserPreference.getInstance(
                    this
                ).childDetail.child_name != null)
            ) UserPreference.getInstance(this).childDetail.child_name.split(" ")[0] else "friend"
        val curSubject = "Check out $name's Wall of Fame. Kids win badges and get rewards for reading at "
        storeScreenShot?.let {
            // The fallback link is cached in mUri, so later shares reuse it unless the invite link
            // arrives and replaces it.
            if (mUri == null) {
                mUri = Uri.parse(Assembler.appAssembler.getAppShareableLink())
            }
            ScreenShotUtil.shareScreenShot(
                this,
                it,
                "$name's Wall of Fame!",
                curSubject + mUri
            )
        } ?: CommonUtil.toastShow(this, this@WallOfFameActivity.resources.getString(R.string.something_went_wrong))
    }

    /*Fetch BrainBUcks from database */
    private fun fetchBrainBucksFromDB() {
        // Fetch from Firebase DB
        val databaseReference = FirebaseDatabase.getInstance().reference
            .child("users").child(mUid).child("children")
            .child(UserPreference.getInstance(this).childUniqueKey ?: return).child("rewards")

        // Listens on users/uid/children/childKey/rewards and overwrites the intent-seeded coin
        // total with the sum of reward points.
        mBucksReference = databaseReference
        mBucksListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Reset before summing so each snapshot yields a fresh total; rewards of 10 and 25
                // show 35.
                mTotalSmartCoins = 0
                for (keySnapshot in dataSnapshot.children) {
                    val buck = keySnapshot.getValue<Buck>(Buck::class.java)!!
                    mTotalSmartCoins += buck.points.toInt()
                }
                mChildSmartCoins?.setText(mTotalSmartCoins.toString())
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }
}
