/*
 * Feeds a FragmentPagerAdapter with one RedeemListFragment per VirtualRedeem category, titled by
 * the category's kind. Data comes only through updatePagerContentListing, and the count stays 0
 * until that is called.
 */
package adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import fragments.RedeemListFragment

import java.util.ArrayList

import model.Redeem
import model.VirtualRedeem

class RedeemPagerAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    private var mRedeems: ArrayList<VirtualRedeem>? = null
    private var mBalancePoints = 0
    private var mMyRedeems: ArrayList<Redeem>? = null
    /**
     * Each page gets its index, its VirtualRedeem and the current balance through the bundle that
     * RedeemListFragment.getInstance receives.
     */
    override fun getItem(i: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("position", i)
        bundle.putParcelable("redeem", mRedeems!![i])
        bundle.putInt("balance_rewards", mBalancePoints)
        return RedeemListFragment.getInstance(bundle)
    }

    override fun getCount(): Int {
        // A null list yields 0 pages, so getItem and getPageTitle are not reached before data is
        // set.
        return if (mRedeems == null) 0 else mRedeems!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        super.getPageTitle(position)
        return mRedeems!![position].kind
    }


    /**
     * Replaces the stored lists and balance. It does not notify the pager itself.
     */
    fun updatePagerContentListing(
        redeems: ArrayList<VirtualRedeem>?,
        balPoints: Int,
        myRedeems: ArrayList<Redeem>
    ) {
        mRedeems = redeems
        mBalancePoints = balPoints
        mMyRedeems = myRedeems
    }
}
