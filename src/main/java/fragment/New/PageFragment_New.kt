/*
 * Shows one book page as a background image with a stack of text element views, and can play each
 * element's audio while a word highlight moves through its text. onCreate reads the path, page,
 * index and read type from the arguments, and onViewCreated builds one element view, highlighter
 * and audio path per page element. On resume, unless the read type is READ_IT_MY_SELF, playback
 * starts at element 0 after one second. Each podcastCompletion callback moves on to the next
 * element until the last one. Pausing or a speed change stops the player, drops every queued
 * highlight post and sets the line index back to -1.
 */
package fragment.New

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.meltalio.reader.R

import fragment.ReadTypes

import kotlin.properties.Delegates

import model.Page
import model.PageElement
import model.TextRange

import util.TextContainerView
import util.Utils

/**
 * These keys are written by newInstance and read back by onCreate, so both must use the same
 * constants.
 */
private const val ARG_PATH = "param1"
private const val ARG_PAGE = "param2"
private const val ARG_PAGE_INDEX = "param3"
private const val ARG_READ_TYPE = "param4"
class PageFragment_New : Fragment() ,BookAudioManager.PodcastDurationCallbacks{

    private lateinit var ivPage: ImageView
    private var page :Page? = null
    private var path: String? = null
    private var readType: ReadTypes? = null
    var pageIndex:Int = 0
    var playingElementIndex:Int = 0


    /**
     * element_highlight_pairs and audioPath are filled in the same loop, so index i in each refers
     * to the same page element.
     */
    val element_highlight_pairs = mutableListOf<Pair<ElementView_New,Highlighter_New>>()
    val audioPath = mutableListOf<String>()
    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    private var isPlayBackSpeedSlow: Boolean by Delegates.notNull()

    private lateinit var tcvParent : TextContainerView
    private lateinit var superAppAudioManager : BookAudioManager
    /**
     * All highlight updates and the start delay are posted here, so
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var totalLines = 0
    /**
     * A value of -1 means no element is playing, and clearHighlightedText skips it.
     */
    var currentLineIndex = -1
    var currentElementView: ElementView_New? = null


    companion object {

        @JvmStatic
        fun newInstance(path: String?, page: Page, pageIndex:Int, readType: ReadTypes) =

            PageFragment_New().apply {
                arguments = Bundle().apply {
                    putString(ARG_PATH, path)
                    putParcelable(ARG_PAGE, page)
                    putInt(ARG_PAGE_INDEX, pageIndex)
                    putSerializable(ARG_READ_TYPE, readType)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            path = it.getString(ARG_PATH)
            page = it.getParcelable(ARG_PAGE)
            pageIndex = it.getInt(ARG_PAGE_INDEX)
            readType = it.getSerializable(ARG_READ_TYPE) as ReadTypes?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The speed is read once here; later changes arrive through playBackSpeedChange.
        isPlayBackSpeedSlow = BookAudioManager.getInstance(requireActivity()).isPlayBackSpeedSlow
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivPage = view.findViewById(R.id.iv_page)
        tcvParent = view.findViewById(R.id.tcv_parent)

        // If getBitMap returns null, the ImageView keeps whatever the layout gives it.
        val inputStream = Utils.getBitMap(path + "/assets/books/" + page?.page_picture)
        if (inputStream != null) {
            ivPage.setImageBitmap(inputStream)
        }

        // This must be set before onResume and onPause run, since startPlayHighlight and
        // resetAllValuesAndFunctions both use it.
        superAppAudioManager =  BookAudioManager.getInstance(requireActivity())
        loadPageElements(tcvParent)
    }

    override fun onResume() {
        super.onResume()

        Log.i("" ,""+audioPath)

        if (readType != ReadTypes.READ_IT_MY_SELF)
            startPlayHighlight()
    }

    override fun onPause() {
        super.onPause()

        resetAllValuesAndFunctions()
    }

    private fun loadPageElements(textContainerView: TextContainerView) {

        val p_elements = page?.elements?.page_elements
        val display = requireActivity().windowManager.defaultDisplay

        if (p_elements != null) {
            for (eachElement in p_elements) {

                if (!page?.type.isNullOrEmpty()) {
                    page?.type!!
                }

                // path!! throws if the fragment was created without a path and the page has
                // elements.
                val evn = ElementView_New(requireActivity(), eachElement, path!!)

                evn.configure(display)

                val hn = Highlighter_New(eachElement, requireContext())

                evn.addHighlighter(hn)
                var eachPageElementText: String = eachElement.getText()!!
                evn.setText(
                    hn.setAttributesForElementView(
                        eachPageElementText,
                        eachElement.getSpans()!!,
                        eachElement
                    )
                )

                textContainerView.addView(evn)
                element_highlight_pairs.add(Pair(evn, hn))
                // Elements without an audio file still get an entry (""), so the indices stay
                // aligned with element_highlight_pairs.
                audioPath.add(getAudioPath(eachElement, path!!))
            }
        }

        totalLines = element_highlight_pairs.size
    }

    /**
     * The cleared text goes to currentElementView, so callers must clear before currentElementView
     * is set to null.
     */
    private fun clearHighlightedText(lineIndex: Int) {
        if (lineIndex != -1 && element_highlight_pairs.size > lineIndex) {
            val (ev, hn) = element_highlight_pairs.get(lineIndex)
            currentElementView?.setText(hn.clearFocusedWord())
        }
    }

    private  fun highlightAndAudioWords(currentLineIndex: Int) {
        // The index must be in 0 until totalLines; callers only pass values in that range.
        val (ev, hn) = element_highlight_pairs.get(currentLineIndex)
        currentElementView = ev
        // audio
        highlightCalc(0, hn, hn.units, hn.ranges)
        // The highlight posts are queued before the media file changes, so their delays count from
        // this call, not from the start of the audio.
        superAppAudioManager.changeMediaFile(audioPath[currentLineIndex])
    }

    /**
     * Recurses once per range and queues one post for each word at its own delay from now. Example
     * with delays [1.0, 2.0]: word 0 gives diff 1.0, chunk 0.5 and delay 0.5, so it posts at 500
     * ms; word 1 gives diff 1.0 and delay 1.5, so it posts at 1500 ms. Each word lights up halfway
     * between the previous time value and its own.
     */
    private fun highlightCalc(position: Int, hn: Highlighter_New, delays: List<Float>, ranges: List<TextRange>) {

        if (ranges.size <= position) {
            return
        }

        var sp: SpannableString = hn.focusTheWord(ranges[position])

        var previousDelay = 0.0f


        // If there are fewer time values than ranges, posting stops at the first word that has no
        // delay.
        if (delays.size <= position) {
            return
        }

        if (position > 0) {
            previousDelay = delays[position - 1]
        }

        val diff = delays[position] - previousDelay
        val chunk = diff / 2

        val delay: Float = if (delays[position] == chunk) {
            delays[position]
        } else {
            delays[position] - chunk
        }

        // Slow playback doubles every delay, so the 500 ms example above becomes 1000 ms.
        if (isPlayBackSpeedSlow) {
            mainHandler.postDelayed(updateTextTask(sp), (((delay * 1000).toLong()) * 2))
        } else {
            mainHandler.postDelayed(updateTextTask(sp), ((delay * 1000).toLong()))
        }

        if (position < ranges.size - 1) {
            highlightCalc(position + 1, hn, delays, ranges)
        }

    }

    /**
     * The runnable looks up currentElementView when it runs, not when it is posted.
     */
    private fun updateTextTask(spannableString: SpannableString): Runnable {
        return Runnable {
            currentElementView?.setText(spannableString)
        }
    }

    fun getAudioPath(eachElement: PageElement, path: String): String {
        return if (eachElement.audio_file.isNullOrEmpty()) {
            ""
        }
        else {
            path  + "/assets/books/" + eachElement.audio_file
        }
    }

    /**
     * After the last element, the index stays on it and nothing more is started.
     */
    override fun podcastCompletion(totalTime: String) {

        Log.i("ReaderDev", "Total Time :: $totalTime")

        clearHighlightedText(currentLineIndex)

        if (currentLineIndex < (totalLines - 1)) {
            currentLineIndex++
            highlightAndAudioWords(currentLineIndex)
        }
    }

    override fun podcastSeekbarTotalDuration(totalTime: String, timeInMillis: Int) {

    }

    override fun podcastSeekbarTimeElapse(remaingTime: String, currentPositionMS: Int) {

    }

    override fun playBackSpeedChange(isPlayBackSpeedSlow: Boolean) {
        // The argument is ignored and the speed is read again from the manager.
        this.isPlayBackSpeedSlow = BookAudioManager.getInstance(requireActivity()).isPlayBackSpeedSlow
        resetAllValuesAndFunctions()
        startPlayHighlight()
    }

    private fun startPlayHighlight() {
        // Pending posts are cleared first, so repeated calls don't stack highlight updates.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            if (totalLines > 0) {
                currentLineIndex = 0
                highlightAndAudioWords(currentLineIndex)
                // The callbacks are registered only after the first element starts; if the page
                // has no elements, nothing is registered.
                superAppAudioManager.setPodcastDurationCallbacks(this)
            }

        }, 1000)
    }

    private fun resetAllValuesAndFunctions() {
        // Clearing has to come before currentElementView is set to null; otherwise the highlight
        // would remain on screen.
        clearHighlightedText(currentLineIndex)
        superAppAudioManager.pausePlayer()
        mainHandler.removeCallbacksAndMessages(null)
        currentLineIndex = -1
        currentElementView = null
    }


}
