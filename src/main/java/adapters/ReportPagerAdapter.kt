/*
 * Builds four reports once from the same play history and gives each its own tab fragment, titled
 * by its report.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import fragments.ReportPagerFragment
import model.UserPlayBookInfo
import model.report.CategoryReport
import model.report.LevelReport
import model.report.Report
import model.report.TimeSpentReport
import model.report.TypeReport

/** The report tabs: time spent, type, category and reading level of what the child played. */
class ReportPagerAdapter(fm: FragmentManager, userPlayBookInfos: ArrayList<UserPlayBookInfo>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The order of this list is the tab order.
     */
    private val mReports: List<Report> = listOf(
        TimeSpentReport(userPlayBookInfos), TypeReport(userPlayBookInfos),
        CategoryReport(userPlayBookInfos), LevelReport(userPlayBookInfos)
    )

    override fun getItem(position: Int): Fragment = ReportPagerFragment.newInstance(mReports[position])

    override fun getCount(): Int = mReports.size

    override fun getPageTitle(position: Int): CharSequence = mReports[position].title

    /**
     * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all tab fragments, although
     * mReports itself never changes after construction.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
