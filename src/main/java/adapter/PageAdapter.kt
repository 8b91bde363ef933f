/*
 * Supplies the pager with one fragment per page. Index 0 always gets the start-page fragment with
 * its listener. Every later index gets a page fragment with its one-based page number and the
 * reading type held when that fragment is created.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import fragment.New.PageFragment_New
import fragment.PageFragmentListener
import fragment.ReadTypes
import fragment.StartPageFragment
import fragment.StartPageFragmentListener

import model.Page

class PageAdapter(
    fragmentActivity: FragmentActivity,
    private val pages: List<Page>,
    private val path: String?,
    private val startPageFragmentListener: StartPageFragmentListener,
    private val pageFragmentListener: PageFragmentListener,
    private var readTypeSelected: ReadTypes
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {

        return if (position == 0) {
            StartPageFragment.newInstance(path, pages[position], startPageFragmentListener)
        } else {
            PageFragment_New.newInstance(path, pages[position], position + 1, readTypeSelected)
        }

    }

    /**
     * Only fragments created after this call see the new value, because nothing here notifies the
     * pager or rebuilds existing fragments.
     */
    fun updateReadTypeSelected(value: ReadTypes) {
        readTypeSelected = value
    }
}
