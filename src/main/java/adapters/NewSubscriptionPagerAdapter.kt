/*
 * Supplies one NewSubscriptionPagerFragment per Carausal to a ViewPager and passes each item in a
 * Bundle under the key "carausal". The page count follows the list size, and each title is "Page"
 * plus the index.
 */
package adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import fragments.NewSubscriptionPagerFragment

import model.Carausal

/**
 * A null fm fails with a NullPointerException at construction because of the !!.
 */
class NewSubscriptionPagerAdapter(
    fm: FragmentManager?,
    private val carausals: ArrayList<Carausal>
) :
    FragmentPagerAdapter(fm!!) {
    override fun getCount(): Int {
        return carausals.size
    }

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        args.putParcelable("carausal", carausals[position])
        return NewSubscriptionPagerFragment.newInstance(args)

    }

    override fun getPageTitle(position: Int): CharSequence {
        return "Page $position"
    }
}
