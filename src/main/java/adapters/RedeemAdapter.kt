/*
 * Shows redeemable rewards as avatar cells in a RecyclerView, dims the ones already redeemed and
 * reports each avatar tap through RecyclerViewCallBack. When the adapter is built with an activity
 * and sharing is on, a tap also opens a popup menu. Its share item checks image-read permission
 * and then shares a screenshot of the avatar with a link. Any other item saves the reward image as
 * the child's avatar in Firebase and in local preferences. The share link comes from an invite
 * dynamic link requested as each view holder is created, stored by onInviteLinkSuccess, with the
 * app's shareable link used if none has arrived.
 */
package adapters

import Assemblers.Assembler

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import callbacks.InviteDynamicLinkCallBack
import callbacks.RecyclerViewCallBack

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.meltalio.core.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.ArrayList

import maneger.DynamicLinkManager

import model.Redeem

import pref.UserPreference

import utils.CommonUtil
import utils.GlideUtil
import utils.ScreenShotUtil

/**
 * The empty primary constructor leaves the lateinit fields unset, so instances must come from one
 * of the two secondary constructors.
 */
class RedeemAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), InviteDynamicLinkCallBack {
    private lateinit var mRedeems: ArrayList<Redeem>
    private lateinit var mRecyclerViewCallBack: RecyclerViewCallBack
    private lateinit var context: Context
    private lateinit var mInflater: LayoutInflater
    /**
     * Stays null when the three-argument constructor is used, which keeps the share popup from
     * ever opening.
     */
    private var activity: Activity? = null
    /**
     * Filled asynchronously by onInviteLinkSuccess and read by shareMyReward, which falls back to
     * a parsed link when it is still null.
     */
    private var mUri: Uri? = null
    private var isTitleVisible = true
    private var isShareEnable = false

    /**
     * Full constructor, which enables the popup when isShareEnable is true and lets the title
     * views be hidden.
     */
    constructor(
        activity: Activity,
        context: Context,
        redeems: ArrayList<Redeem>,
        recyclerViewCallBack: RecyclerViewCallBack,
        isTitleVisible: Boolean,
        isShareEnable: Boolean
    ) : this() {
        this.mRedeems = redeems
        this.mRecyclerViewCallBack = recyclerViewCallBack
        this.context = context
        this.activity = activity
        this.isTitleVisible = isTitleVisible
        this.isShareEnable = isShareEnable
        mInflater = LayoutInflater.from(context)
    }

    /**
     * Lighter constructor: activity stays null, titles stay visible and sharing stays off, so a
     * tap only reports the position.
     */
    constructor(
        context: Context,
        redeems: ArrayList<Redeem>,
        recyclerViewCallBack: RecyclerViewCallBack
    ) : this() {
        this.mRedeems = redeems
        this.mRecyclerViewCallBack = recyclerViewCallBack
        this.context = context
        mInflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.avator_cell_view, parent, false)
        val viewHolder: RecyclerView.ViewHolder = RedeemViewHolder(view)
        // Passes this adapter as the callback, so the generated link arrives later in
        // onInviteLinkSuccess and overwrites mUri.
        DynamicLinkManager.generateInviteDynamicLink(this)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: RedeemViewHolder = holder as RedeemViewHolder
        val redeem: Redeem = mRedeems[position]
        GlideUtil.loadImage(
            context, viewHolder.circleImageView, redeem.image, R.drawable.profile,
            viewHolder.progressBar
        )
        // Visibility is set in both branches because recycled holders keep whatever state the
        // previous item left.
        if (isTitleVisible) {
            viewHolder.pointsTextView.visibility = View.VISIBLE
            viewHolder.subTitleTextView.visibility = View.VISIBLE
        } else {
            viewHolder.pointsTextView.visibility = View.GONE
            viewHolder.subTitleTextView.visibility = View.GONE
        }
        // Both branches reset background and alpha for recycled views; the already-redeemed text
        // stays hidden either way, and only the image marks a redeemed item.
        if (redeem.isAlreadyRedeem) {
            viewHolder.parentView.setBackgroundColor(context.resources.getColor(R.color.filter_white))
            viewHolder.parentView.alpha = 0.5f
            viewHolder.alreadyRedeemedTextView.visibility = View.GONE
            viewHolder.alreadyRedeemedImageView.visibility = View.VISIBLE
        } else {
            viewHolder.parentView.background = null
            viewHolder.parentView.alpha = 1.0f
            viewHolder.alreadyRedeemedTextView.visibility = View.GONE
            viewHolder.alreadyRedeemedImageView.visibility = View.GONE
        }
        // The listener captures the position and reward from this bind, and it is replaced on
        // every rebind.
        viewHolder.circleImageView.setOnClickListener {
            mRecyclerViewCallBack.positionSelected(position)
            if (activity != null && isShareEnable) showPopUp(viewHolder.circleImageView, redeem);
        }
        viewHolder.pointsTextView.text = redeem.points
    }

    override fun getItemCount(): Int {
        return mRedeems.size
    }

    /**
     * Looks up each child view once per inflated cell so binding does no repeated findViewById
     * calls.
     */
    inner class RedeemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val circleImageView: CircleImageView =
            itemView.findViewById(R.id.avatar_im) as CircleImageView
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar) as ProgressBar
        val pointsTextView: TextView = itemView.findViewById(R.id.points_title_tv) as TextView
        val subTitleTextView: TextView = itemView.findViewById(R.id.points_subtitle_tv) as TextView
        val alreadyRedeemedTextView: TextView =
            itemView.findViewById(R.id.alreadyRedeemedTextView) as TextView
        val parentView: LinearLayout = itemView.findViewById(R.id.avator_parent) as LinearLayout
        val alreadyRedeemedImageView: ImageView =
            itemView.findViewById(R.id.alreadyRedeemedImageView) as ImageView
    }

    /**
     * Builds the menu from rewards_pop_up_menu. Only the share id leads to sharing, and every
     * other item sets the reward image as the child's avatar.
     */
    private fun showPopUp(
        circleImageView: CircleImageView,
        redeem: Redeem
    ) {
        val popup = PopupMenu(context, circleImageView)
        popup.menuInflater.inflate(R.menu.rewards_pop_up_menu, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.share) {
                // From API 33 (TIRAMISU) READ_MEDIA_IMAGES is checked; older versions check
                // READ_EXTERNAL_STORAGE.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // When the permission is missing this only asks for it through the activity,
                    // so nothing is shared on that tap.
                    ActivityCompat.requestPermissions(
                        activity!!, arrayOf(permission),
                        6116
                    )
                } else {
                    shareMyReward(circleImageView)
                }
            } else {
                // Writes the avatar remotely and locally first, then hands the same URL to the
                // callback so the screen can update.
                updateChildImage(redeem.image!! , context)
                mRecyclerViewCallBack.profileImage(redeem!!.image!!)
            }

            // Returning true marks the click as handled for every item.
            true
        }
        popup.show()
    }

    /**
     * Captures the avatar view as an image, stores it as my_reward.jpg and shares it. If no file
     * comes back, a generic error toast is shown instead.
     */
    private fun shareMyReward(circleImageView: CircleImageView) {
        val screenShotUtil: File? = ScreenShotUtil.storeScreenShot(
            ScreenShotUtil.getScreenShot(
                circleImageView
            ), "my_reward.jpg"
        )
        // Uses "friend" when there is no child detail or its child_name is null.
        val name =
            if (UserPreference.getInstance(context).childDetail != null) if (UserPreference.getInstance(
                    context
                ).childDetail!!.child_name != null
            )
                UserPreference.getInstance(context).childDetail!!.child_name
            else "friend" else "friend"
        // Keeps the first space-separated word, e.g. "Sam Lee" gives "Sam", so the text reads "Sam
        // just cashed in this reward…".
        val firstName = name!!.split(" ").toTypedArray()[0]
        val shareText =
            firstName + " " + "just cashed in this reward. Kids get rewards for reading at"
        val shareSubject = "$firstName got a reward!"
        if (screenShotUtil != null) {
            // The fallback is cached in mUri, so later shares reuse it until onInviteLinkSuccess
            // replaces it.
            if (mUri == null) mUri =
                Uri.parse(Assembler.appAssembler.appShareableLink)
            ScreenShotUtil.shareScreenShot(
                context, screenShotUtil, shareSubject,
                "$shareText $mUri"
            )
        } else {
            CommonUtil.toastShow(
                context,
                context.resources.getString(R.string.something_went_wrong)
            )
        }
    }

    override fun onInviteLinkSuccess(uri: Uri?) {
        mUri = uri
    }

    companion object {
        /**
         * updateChildren changes only child_avatar under
         * users/<userUid>/children/<childUniqueKey>, leaving the child's other fields as they are.
         * The cached childDetail is then updated so local reads match.
         */
        fun updateChildImage(imageUrl: String, context: Context) {
            val userUid: String =
                UserPreference.getInstance(context).userUid
            val childUniqueKey: String =
                UserPreference.getInstance(context).childUniqueKey
            val firebaseDatabase: DatabaseReference =
                FirebaseDatabase.getInstance().reference
            firebaseDatabase.child("users")
                .child(userUid)
                .child("children")
                .child(childUniqueKey).updateChildren(
                    mapOf(
                        "child_avatar" to imageUrl
                    )
                )
            UserPreference.getInstance(context).childDetail!!.child_avatar = imageUrl
        }
    }
}
