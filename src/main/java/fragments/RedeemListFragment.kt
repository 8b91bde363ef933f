/*
 * Shows a grid of images for one VirtualRedeem passed in the arguments, and marks the ones the
 * current child has already redeemed according to Firebase Realtime Database. onCreate reads the
 * arguments, and onViewCreated builds the click callback before it attaches a value listener to
 * users/uid/children/childKey/redeems. Each snapshot, or a cancellation, rebuilds mMyRedeems,
 * flags the matching images and installs a new RedeemAdapter. Tapping an unredeemed image opens
 * AvatarFullScreenDialogFragment, and an OK result from it is passed on to the host activity,
 * which then finishes. onDestroyView removes the listener.
 */
package fragments

import adapters.RedeemAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import callbacks.RecyclerViewCallBack
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.meltalio.core.R
import maneger.AutoFitRecyclerView
import model.Redeem
import model.VirtualRedeem
import pref.UserPreference

class RedeemListFragment : BaseFragment() {
    private lateinit var mContext: Context
    private lateinit var mRecyclerView: AutoFitRecyclerView
    /**
     * Read from the "position" argument in onCreate, but nothing shown here uses it afterward.
     */
    private var mPostion: Int = 0
    /**
     * Balance from the "balance_rewards" argument; it is only forwarded to the full-screen dialog.
     */
    private var mBalanceRewards: Int = 0
    private lateinit var mRecyclerViewCallBack: RecyclerViewCallBack
    private lateinit var mAdapter: RedeemAdapter

    private lateinit var mRedeem: VirtualRedeem
    private lateinit var mMyRedeems: ArrayList<Redeem>
    /**
     * The reference and the listener are kept together so that onDestroyView can detach exactly
     * what fetchMyRewardsFromDB attached.
     */
    private var mRewardRef: DatabaseReference? = null
    private var mRewardListener: ValueEventListener? = null

    companion object {
            fun getInstance(bundle: Bundle): RedeemListFragment {
                val redeemListFragment: RedeemListFragment = RedeemListFragment()
                redeemListFragment.arguments = bundle
                return redeemListFragment
            }
        }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_avatar_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext=requireActivity()
        requireArguments().let {
            // The !! makes a missing "redeem" parcelable throw here, so every later use of mRedeem
            // can assume it is set.
            mRedeem = it.getParcelable<VirtualRedeem>("redeem")!!
            mPostion = it.getInt("position")
            mBalanceRewards = it.getInt("balance_rewards")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This order is required because the listener passes mRecyclerViewCallBack to the adapter,
        // and that lateinit field is only assigned in initView.
        initView(view)
        fetchMyRewardsFromDB()
    }

    override fun onDestroyView() {
        mRewardListener?.let { mRewardRef?.removeEventListener(it) }
        mRewardListener = null
        mRewardRef = null
        super.onDestroyView()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.avatarRecyclerView)
        mRecyclerView.setHasFixedSize(true)

        mRecyclerViewCallBack = object : RecyclerViewCallBack {
            override fun positionSelected(positionSelected: Int) {
                // The dialog opens only for images that are not yet redeemed and only while the
                // activity is attached and not finishing. A null images list or a null entry
                // throws at the !!.
                if (!mRedeem.images?.get(positionSelected)?.isAlreadyRedeem!! && activity != null && !requireActivity().isFinishing) {
                    showFullScreenImageInDialog(mRedeem.images?.get(positionSelected)?.image,mRedeem.images?.get(positionSelected)?.points)

                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result sends avatarImageUrl on to the activity and
        // closes it.
        if (resultCode == Activity.RESULT_OK) {
            val avatarImageUrl: String? = data!!.getStringExtra("avatarImageUrl")
            val resultIntent: Intent = Intent()
            resultIntent.putExtra("avatarImageUrl", avatarImageUrl)
            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            requireActivity().finish()
        }
    }

    private fun showFullScreenImageInDialog(imageUrl: String?, points: String?) {
        val bundle: Bundle = Bundle()
        bundle.putString("thumbnailImage", imageUrl)
        bundle.putString("points", points)
        bundle.putInt("balance_rewards", mBalanceRewards)
        bundle.putString("title", mRedeem.kind)

        val fulScreenImage: AvatarFullScreenDialogFragment = AvatarFullScreenDialogFragment.getInstance(bundle)
        // The request code -1 makes the dialog report back through this fragment's
        // onActivityResult.
        fulScreenImage.setTargetFragment(this, -1)
        fulScreenImage.show(requireFragmentManager(), "AvatarFullScreenDialogFragment")
    }

    /**
     * Matches images by equal image strings. For example, if the child's redeems hold "a" and the
     * images are "a" and "b", only "a" is flagged. Flags are only ever set to true, so a flag set
     * by an earlier snapshot stays set.
     */
    private fun checkIsAlreadyRedeemed(): ArrayList<Redeem> {
        for (temp : Redeem in mMyRedeems){
            for (i in mRedeem.images!!){
                if (i!!.image!! == temp.image)
                    i.isAlreadyRedeem = true
            }
        }
        return mRedeem.images as ArrayList<Redeem>
    }

    private fun fetchMyRewardsFromDB() {
        val childUniqueKey: String? = UserPreference.getInstance(mContext).getChildUniqueKey()
        val userUid: String? = UserPreference.getInstance(mContext).getUserUid()
        // If either preference value is null, no listener is attached and no adapter is ever set,
        // so the list stays empty.
        if (userUid != null && childUniqueKey != null) {
            val mDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
            val myRewardRef: DatabaseReference = mDatabase.getReference().child("users").child(userUid).child("children").child(childUniqueKey).child("redeems")
            val listener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // The list is recreated on each change, so each snapshot replaces the previous
                    // set of redeems.
                    mMyRedeems = ArrayList<Redeem>()
                    if (snapshot.exists()){
                        for (temp: DataSnapshot in snapshot.children) {
                            val redeem: Redeem? = temp.getValue(Redeem::class.java)
                            mMyRedeems.add(redeem!!)
                        }
                    }
                    mAdapter = RedeemAdapter(mContext, checkIsAlreadyRedeemed(), mRecyclerViewCallBack)
                    mRecyclerView!!.setAdapter(mAdapter)
                }

                override fun onCancelled(error: DatabaseError) {
                    // On cancellation the list is left empty, so the images are shown with only
                    // the flags that earlier snapshots already set.
                    mMyRedeems = ArrayList<Redeem>()
                    mAdapter = RedeemAdapter(mContext, checkIsAlreadyRedeemed(), mRecyclerViewCallBack)
                    mRecyclerView!!.setAdapter(mAdapter)
                }
            }
            myRewardRef.addValueEventListener(listener)
            mRewardRef = myRewardRef
            mRewardListener = listener
        }
    }
}
