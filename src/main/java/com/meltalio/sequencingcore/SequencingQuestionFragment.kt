/*
 * Runs one sequencing quiz as a fragment: each question's answer options are shuffled and shown in
 * a grid that the user reorders by dragging. Arguments read in onCreate supply the quiz, a base
 * file path, an activity name and a theme colour; init then binds the views, plays the first
 * question's audio and builds the adapter. mQuestionCount is the shared cursor that the title,
 * audio, adapter and orientation code all index with. The Next button advances only when every
 * option reports itself correct, and the last question hands off to a parent SequencingFragment.
 */
package com.meltalio.sequencingcore

import adapter.RecyclerViewAdapter
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import callback.ItemMoveCallback
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Collections
import model.SequencingOptionBean
import model.SequencingQuestionsBean

class SequencingQuestionFragment : Fragment(R.layout.fragment_sequencing_question), View.OnClickListener {

    private lateinit var mQuestionsBean: SequencingQuestionsBean
    private lateinit var mPath: String
    private lateinit var mHomeIv: ImageView
    private lateinit var mBookThumbnailIv: CircleImageView
    private lateinit var mNextButtonTv: TextView
    private lateinit var mTitleTv: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRecyclerParentLayout: LinearLayout
    private lateinit var mToolbarTitleTv: TextView
    private lateinit var mNextRelative: RelativeLayout
    private lateinit var mHeaderRelative: RelativeLayout
    private lateinit var mTitleRelative: RelativeLayout
    private var mAdapter: RecyclerViewAdapter? = null
    /**
     * Zero-based index into mQuestionsBean.question for the question on screen; it only ever
     * increases, one step per accepted answer.
     */
    private var mQuestionCount = 0
    private var mOriginalOrderOptions: ArrayList<SequencingOptionBean>? = null
    /**
     * Plays the current question's audio; it is released and replaced on each question change and
     * released again in onDestroyView.
     */
    private var mQuestionPlayer: MediaPlayer? = null
    private var mOnSubmitButton: OnSubmitButton? = null
    private lateinit var mActivityName: String
    private var mDefaultColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // The "quiz_questions" parcelable is required: without it the !! throws and the fragment
        // cannot be created.
        mQuestionsBean = bundle!!.getParcelable("quiz_questions")!!
        mPath = bundle.getString("file_path","")!!
        mActivityName = bundle.getString("activity_name", "Image Sequencing")
        // Falls back to the library's sequencing base colour, resolved with the activity theme,
        // when the caller passes no colour.
        mDefaultColor = bundle.getInt(
            "default_color",
            resources.getColor(R.color.sequencing_base_color, requireActivity().theme))
    }

    companion object {
        fun newInstance(bundle: Bundle?): SequencingQuestionFragment {
            val fragment = SequencingQuestionFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    interface OnSubmitButton {
        fun onClickHome()
        fun onSubmitActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun init(v: View) {
        mHomeIv = v.findViewById(R.id.home_back_iv)
        mBookThumbnailIv = v.findViewById(R.id.book_thumbnail_iv)
        mNextButtonTv = v.findViewById(R.id.next_btn)
        mTitleTv = v.findViewById(R.id.heater_title_tv)
        mRecyclerView = v.findViewById(R.id.recycler_view)
        mRecyclerParentLayout = v.findViewById(R.id.linear_layout)
        mToolbarTitleTv = v.findViewById(R.id.book_title_tv)
        mNextRelative = v.findViewById(R.id.bottom_relative)
        mHeaderRelative = v.findViewById(R.id.header_relative)
        mTitleRelative = v.findViewById(R.id.title_relative)

        mHeaderRelative.setBackgroundColor(mDefaultColor)
        mNextRelative.setBackgroundColor(mDefaultColor)
        mTitleRelative.setBackgroundColor(mDefaultColor)
        // Line breaks in the activity name are removed so the toolbar title stays on one line.
        mToolbarTitleTv.text = mActivityName.replace("\n","")
        mHomeIv.setOnClickListener(this)
        mNextButtonTv.setOnClickListener(this)
        // The title and audio are set up before the adapter, so audio starts while the option list
        // is still being built.
        updateQuestionTitle()
        setAdapter()

    }

    private fun setAdapter() {
        // Only the exact name "Sequencing" selects the sequencing asset folder; any other name,
        // including the default, uses the image-sequencing folder.
        val assetDestination = if (mActivityName == "Sequencing") "/sequencing/assets/" else "/sequencingimage/assets/"
        // Shuffles the bean's own list in place, and the adapter receives that same list, so the
        // order the user sees is the order later checked.
        Collections.shuffle(mQuestionsBean.question[mQuestionCount].choices.option)
        // On this first call mAdapter is still null, so only the layout manager is set here.
        checkOrientation(resources.configuration.orientation)
        mAdapter = RecyclerViewAdapter(requireContext(), mQuestionsBean.question[mQuestionCount].choices.option, mPath + assetDestination, mRecyclerView, mQuestionPlayer)
        // ItemMoveCallback wraps the adapter so that drag gestures from the ItemTouchHelper reach
        // it.
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(mAdapter!!)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(mRecyclerView)
        mRecyclerView.adapter = mAdapter
    }

    private fun updateQuestionTitle() {
        if (SDK_INT >= Build.VERSION_CODES.N)
            // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument
            // overload.
            mTitleTv.text = Html.fromHtml(mQuestionsBean.book_title.getCdataSection(), FROM_HTML_MODE_COMPACT)
        else
            mTitleTv.text = Html.fromHtml(mQuestionsBean.book_title.getCdataSection())

        // Any earlier player is freed before a new one is made, so two question clips never play
        // together.
        mQuestionPlayer?.release()
        mQuestionPlayer = null
        if(mQuestionsBean.question[mQuestionCount].audio != null) {
            mQuestionPlayer = MediaPlayer()
            try {
                val assetDestination = if (mActivityName == "Sequencing") "/sequencing/assets/" else "/sequencingimage/assets/"
                mQuestionPlayer?.setDataSource("$mPath$assetDestination${mQuestionsBean.question[mQuestionCount].audio}")
                // prepare() is synchronous, and any failure in loading or starting is caught and
                // printed, leaving the question silent.
                mQuestionPlayer?.prepare()
                mQuestionPlayer?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setOnSubmitQuizButton(onSubmitQuizButton: OnSubmitButton) {
        mOnSubmitButton = onSubmitQuizButton
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host activity does not implement OnSubmitButton, the cast throws and is only
            // logged.
            mOnSubmitButton = activity as OnSubmitButton?
        } catch (e: ClassCastException) {
            Log.d("", "" + e)
        }
    }

    private fun updateUI() {
        // Advances while a later question exists; for example, with 3 questions, indices 0 and 1
        // advance and index 2 submits through the parent.
        if (mQuestionsBean.question.size > 0 && mQuestionCount < mQuestionsBean.question.size - 1) {
            validAndLoadData()
        } else {
            val parent = parentFragment
            if (parent is SequencingFragment)
                parent.onSubmitActivity()
        }
    }

    private fun validAndLoadData(){
        mQuestionCount++
        updateQuestion()
    }

    private fun updateQuestion(){
        Collections.shuffle(mQuestionsBean.question[mQuestionCount].choices.option)
        updateQuestionTitle()
        // update() is handed the freshly shuffled list of the new current question.
        mAdapter!!.update(mQuestionsBean.question[mQuestionCount].choices.option)
        mAdapter!!.update(mQuestionsBean.question[mQuestionCount].choices.option)
        // The label changes once the cursor reaches the final question, before the user answers
        // it.
        if (mQuestionCount == mQuestionsBean.question.size - 1) {
            mNextButtonTv.text = "Submit"
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.next_btn) {

            var count = 0
            // Counts the options whose isCorrected flag is set; the answer is accepted only when
            // the count equals the option total, e.g. 3 of 4 shows the toast.
            for (i in mQuestionsBean.question[mQuestionCount].choices.option.indices) {
                if (mQuestionsBean.question[mQuestionCount].choices.option[i].isCorrected) {
                    count++
                }
            }
            if (count == mQuestionsBean.question[mQuestionCount].choices.option.size) {
                updateUI()
            } else {
                Toast.makeText(activity, "Select correct answer", Toast.LENGTH_SHORT).show()
            }
        } else if (view.id == R.id.home_back_iv) {
            val parent = parentFragment
            if (parent is SequencingFragment)
                parent.onClickHome()
        }
    }

    override fun onDestroyView() {
        // Frees the audio player together with the view so playback does not outlive the screen.
        mQuestionPlayer?.release()
        mQuestionPlayer = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkOrientation(newConfig.orientation)
    }

    // 1 = portrait (two columns), 2 = landscape (one row with all options)
    private fun checkOrientation(orientation: Int) {
        // These values match Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; any
        // other value leaves the layout manager unchanged.
        when (orientation) {
            1 -> {
                mAdapter?.setLandScapeValue(false)
                mRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
            }
            2 -> {
                // The span equals the option count, so 5 options give 5 columns in a single row.
                mRecyclerView.layoutManager = GridLayoutManager(requireContext(), mQuestionsBean.question[mQuestionCount].choices.option.size)
                mAdapter?.setLandScapeValue(true)
            }
        }
    }
}
