/*
 * Runs a listening flow of start, play and complete screens inside its own child container, and
 * reports the result to the host activity. onCreate reads the arguments, and the child screens
 * receive them. onViewCreated loads any saved position for the book from PrefHelper into
 * mInterval, then shows the start screen. mInterval decides whether Resume is offered and is
 * passed to the play screen. A submit clears the book's saved entry, and results leave through
 * OnActivityCompleteListener.
 */
package com.meltalio.hearablecore

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import util.PrefHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HearablesFragment : Fragment(R.layout.fragment_hearables), HearablesStartFragment.OnStartButton, HearablesCompleteFragment.OnUserSelectButtonListener, HearablesPlayFragment.OnSubmitButton {

    private var mPath: String? = null
    private var mDefaultColor: Int = 0
    private var mBookId: String? = null
    private var mOnActivityCompleteListener: OnActivityCompleteListener? = null
    private var mTitle: String? = null
    /**
     * Holds the saved position for the current book. A value of 0 means start from the beginning,
     * and any nonzero value makes the start screen show Resume.
     */
    private var mInterval = 0
    /**
     * Set once per view creation and sent with the points, so it marks when the start screen first
     * appeared, not when play began.
     */
    private var mStartDateString: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPath = it.getString("file_path", "")
            mBookId = it.getString("book_id")
            mDefaultColor = it.getInt("default_color", resources.getColor(R.color.base_color, requireActivity().theme))
            mTitle = it.getString("title", "")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PrefHelper is initialised before setTimeInterval reads the book map, so these two calls
        // must keep this order.
        util.PrefHelper.init(requireActivity())
        setTimeInterval()

        mStartDateString = getCurrentDate("yyyy-MM-dd HH:mm:ss")
        openHearableStartFragment()
    }

    override fun onStartHearable() {
        // Restart discards the saved position, so the play screen receives a time_interval of 0.
        mInterval = 0
        openHearablePlayFragment()
    }

    override fun onResumeHearable() {
        openHearablePlayFragment()
    }

    override fun onBackToHome() {
        mOnActivityCompleteListener?.onAllDone()
    }

    /**
     * "play_again" clears the position and returns to the start screen, which then hides Resume.
     * "add_points" forwards the points with the start time and the "reading" type. Any other
     * value, null included, ends the flow.
     */
    override fun onUserSelect(selectedButton: String?, points: Int) {
        if (selectedButton == "play_again") {
            mInterval = 0
            openHearableStartFragment()
        } else if (selectedButton == "add_points") {
            mOnActivityCompleteListener?.onComplete(points, mStartDateString, "reading", false, "")
        } else {
            mOnActivityCompleteListener?.onAllDone()
        }
    }
    private fun openHearablePlayFragment() {
        val ft = childFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putString("file_path", mPath)
        bundle.putString("book_id", mBookId)
        bundle.putString("title", mTitle)
        bundle.putInt("time_interval", mInterval)
        bundle.putInt("default_color", mDefaultColor)
        val fragment = HearablesPlayFragment.newInstance(bundle)
        fragment.setOnSubmitQuizButton(this)
        ft.replace(R.id.fragment_container, fragment)
        ft.commit()
    }

    private fun openHearableStartFragment() {
        val bundle = Bundle()
        // For example, an mInterval of 1500 loaded in setTimeInterval gives is_resume true, so the
        // start screen labels its button Restart and shows Resume.
        if (mInterval == 0)
            bundle.putBoolean("is_resume", false)
        else
            bundle.putBoolean("is_resume", true)
        val ft = childFragmentManager.beginTransaction()
        val fragment = HearablesStartFragment.newInstance(bundle)
        fragment.setOnStartButton(this)
        ft.replace(R.id.fragment_container, fragment)
        ft.commit()
    }

    private fun openHearableCompleteFragment() {
        val ft = childFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putInt("default_color", mDefaultColor)
        val fragment = HearablesCompleteFragment.newInstance(bundle)
        ft.replace(R.id.fragment_container, fragment)
        ft.commit()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getCurrentDate(format: String): String {
        return SimpleDateFormat(format, Locale.ENGLISH).format(Calendar.getInstance().time)
    }

    override fun onSubmitActivity() {
        val map = mutableMapOf<String, Int>()
        // Removing the book's entry means the next visit finds no saved position and starts at 0.
        val bookMap = PrefHelper.getBookMap() as MutableMap<String, Int>
        bookMap.remove(mBookId.toString())
        PrefHelper.saveBookMap(bookMap)
        openHearableCompleteFragment()
    }

    override fun onClickHome() {
        mOnActivityCompleteListener?.onAllDone()
    }

    private fun setTimeInterval(){
        val map = mutableMapOf<String, Int>()
        val bookMap = PrefHelper.getBookMap() as MutableMap<String, Long>
        // A null mBookId becomes the key "null" through toString(). Without a matching key,
        // mInterval keeps its current value. For example, the map {"42": 1500} with book id "42"
        // gives an mInterval of 1500.
        if (bookMap.containsKey(mBookId.toString()))
            mInterval = bookMap[mBookId.toString()]!!.toInt()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the activity does not implement the interface, the cast throws and the exception
            // is ignored. The listener then stays null, so every result callback does nothing.
            mOnActivityCompleteListener = activity as OnActivityCompleteListener?
        } catch (e: ClassCastException) {
        }
    }
    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle) =
            HearablesFragment().apply {
                arguments = bundle
            }
    }
    
    interface OnActivityCompleteListener {
        fun onComplete(points: Int, startDate: String?, type: String, isCorrectKeyExist: Boolean, correctAnswer:String)
        fun onAllDone()
    }
}
