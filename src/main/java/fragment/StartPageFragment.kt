/*
 * Shows a book's start page: the cover image, three reading-mode choices, a slow-narration switch
 * and a five-second countdown panel that starts the book audio by itself if nobody picks a mode.
 * The fragment gets a base path and a Page through its arguments, then builds the cover and audio
 * file paths under "assets/books". The countdown drives both the number label and the seek bar. A
 * mode choice, the back button or the end of the countdown hides the panel. Choices and narration
 * speed go to the hosting StartPageFragmentListener, which also decides what happens after the
 * audio ends.
 */
package fragment

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meltalio.reader.R
import model.Page
import util.CustomTimer
import util.Utils

/**
 * Keys for the arguments bundle that newInstance writes and onCreate reads back.
 */
private const val ARG_PATH = "param1"
private const val ARG_PAGE = "param2"

/**
 * The fragment is its own click and checked-change listener, so a single onClick dispatches on the
 * view id.
 */
class StartPageFragment(private val listener: StartPageFragmentListener? = null) : Fragment(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // made again by the FragmentManager (without a listener): the reader activity that hosts it
    private val startPageFragmentListener get() = listener ?: activity as StartPageFragmentListener
    private var path: String? = null
    private var page: Page? = null

    private lateinit var readToMeIv: ImageView
    private lateinit var readWithMeIv: ImageView
    private lateinit var readMySelfIv: ImageView
    private lateinit var readToMeTv: TextView
    private lateinit var readWithMeTv: TextView
    private lateinit var readMySelfTv: TextView
    private lateinit var timerTv: TextView
    private lateinit var backIv: ImageView
    private lateinit var coverIv: ImageView
    private lateinit var playPauseIv: ImageView
    private lateinit var readToMeView: View
    private lateinit var readWithMeView: View
    private lateinit var readMySelfView: View
    private lateinit var rlLeftParent: RelativeLayout
    private lateinit var seekBar: SeekBar
    private lateinit var slowNarrationSwitch: Switch

    private var isPlaying: Boolean = false
    /**
     * Set only by onPause, so onResume restarts only a countdown that the pause stopped, not one
     * the user paused with the play/pause button.
     */
    private var timerPausedOnPause: Boolean = false
    /**
     * Runs for 5000 ms with a tick every 1000 ms, which matches the 5 used in the tick arithmetic
     * and as the seek bar maximum.
     */
    private val timer = CustomTimer(5000, 1000)

    companion object {
        @JvmStatic
        fun newInstance(path: String?, page: Page, listener: StartPageFragmentListener) =
            StartPageFragment(listener).apply {
                arguments = Bundle().apply {
                    putString(ARG_PATH, path)
                    putParcelable(ARG_PAGE, page)
                }
            }

        // Held in the companion, so every instance shares it; each playBookAudio call replaces the
        // reference for all of them.
        var audioPlayer: MediaPlayer? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, path and page stay null, and the string templates below then produce
        // paths containing "null".
        arguments?.let {
            path = it.getString(ARG_PATH)
            page = it.getParcelable(ARG_PAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_start_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // If no bitmap comes back, the cover view keeps whatever the layout gives it.
        val bitMap = Utils.getBitMap("${path}/assets/books/${page?.page_picture}")
        if (bitMap != null) {
            coverIv.setImageBitmap(bitMap)
        }
        // Five-second countdown before the book audio starts on its own
        timer.setOnTick { millisUntilFinished ->
            Log.i("StartPage", "IT :: $millisUntilFinished")
            // At 3000 ms left, count is 2 and progress is 3, so the label shows 3 seconds
            // remaining while the seek bar fills to 2 of 5.
            val count: Int = 5 - (millisUntilFinished / 1000).toInt()
            val progress = 5 - count
            Log.i("StartPage", "Count :: $count")
            timerTv.text = progress.toString()
            seekBar.progress = count
        }

        // Reached only when nobody chose a mode in time: it hides the panel and plays the audio as
        // if a listening mode had been picked.
        timer.setOnFinish {
            stopTimer()
            playBookAudio()
        }
        startTimer()
    }

    private fun initView(view: View) {
        readToMeView = view.findViewById(R.id.rl_read_to_me)
        readToMeTv = readToMeView.findViewById(R.id.text_view)
        readToMeIv = readToMeView.findViewById(R.id.image_view)

        readWithMeView = view.findViewById(R.id.rl_read_with_me)
        readWithMeTv = readWithMeView.findViewById(R.id.text_view)
        readWithMeIv = readWithMeView.findViewById(R.id.image_view)

        readMySelfView = view.findViewById(R.id.rl_read_my_self)
        readMySelfTv = readMySelfView.findViewById(R.id.text_view)
        readMySelfIv = readMySelfView.findViewById(R.id.image_view)

        timerTv = view.findViewById(R.id.tv_timer)
        backIv = view.findViewById(R.id.iv_back)
        playPauseIv = view.findViewById(R.id.iv_play_pause)
        coverIv = view.findViewById(R.id.iv_book_cover)
        rlLeftParent = view.findViewById(R.id.rl_left_parent)
        seekBar = view.findViewById(R.id.sb_timer)
        slowNarrationSwitch = view.findViewById(R.id.sw_slow_narration)

        readToMeTv.text = resources.getString(R.string.read_to_me)
        readWithMeTv.text = resources.getString(R.string.read_with_me)
        readMySelfTv.text = resources.getString(R.string.read_my_self)

        readToMeIv.setImageResource(R.drawable.read_to_me)
        readWithMeIv.setImageResource(R.drawable.read_with_me)
        readMySelfIv.setImageResource(R.drawable.read_my_self)

        readToMeView.setOnClickListener(this)
        readWithMeView.setOnClickListener(this)
        readMySelfView.setOnClickListener(this)
        playPauseIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        slowNarrationSwitch.setOnCheckedChangeListener(this)
    }

    fun playImage() {
        playPauseIv.setImageResource(R.drawable.ic_play)
    }

    fun pauseImage() {
        playPauseIv.setImageResource(R.drawable.ic_pause)
    }

    /**
     * isPlaying tracks the countdown, not the audio, so the pause icon shows while the countdown
     * runs.
     */
    fun startTimer() {
        pauseImage()
        timer.start()
        seekBar.max = 5
        isPlaying = true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Pauses or resumes only the countdown; audioPlayer is not touched.
            R.id.iv_play_pause -> {
                if (isPlaying) {
                    playImage()
                    isPlaying = false
                    timer.pause()
                } else {
                    pauseImage()
                    isPlaying = true
                    timer.resume()
                }
            }

            // Releases the shared player before asking the host to close, so audio does not keep
            // playing after the reader goes away.
            R.id.iv_back -> {
                audioPlayer?.release()
                stopTimer()
                startPageFragmentListener.closeReaderActivity()
            }

            // Stops the countdown and goes straight to playback, like the read-with-me branch
            // below.
            R.id.rl_read_to_me -> {
                stopTimer()
                startPageFragmentListener.setSelectedReadType(ReadTypes.READ_WITH_ME)
                playBookAudio()
            }

            R.id.rl_read_with_me -> {
                stopTimer()
                startPageFragmentListener.setSelectedReadType(ReadTypes.READ_WITH_ME)
                playBookAudio()
            }

            // The only mode choice that plays nothing; it releases any audio that is already
            // playing.
            R.id.rl_read_my_self -> {
                audioPlayer?.release()
                stopTimer()
                startPageFragmentListener.setSelectedReadType(ReadTypes.READ_IT_MY_SELF)
            }
        }
    }

    /**
     * Hiding the panel also makes onPause's visibility check fail, so a stopped countdown is never
     * resumed after a lifecycle pause.
     */
    private fun stopTimer() {
        timer.pause()
        rlLeftParent.visibility = View.GONE
    }

    /**
     * Only forwards the switch state; the fragment keeps no copy of it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        startPageFragmentListener.setIsNarrationSlow(isChecked)
    }

    /**
     * Every caller ends up with READ_WITH_ME set as the read type before the player is created.
     */
    private fun playBookAudio() {
        try {
            startPageFragmentListener.setSelectedReadType(ReadTypes.READ_WITH_ME)

            audioPlayer =
                MediaPlayer.create(context, Uri.parse("${path}/assets/books/${page?.type}"))
            // When the track ends, the player is released and the host is asked to arm its
            // automatic book-play timer.
            audioPlayer?.setOnCompletionListener {
                audioPlayer?.release()
                startPageFragmentListener.setTimerForAutoBookPlay()
            }

            audioPlayer?.start()

        } catch (e: Exception) {
            // On any failure the message goes to standard output, and the host still gets the
            // auto-play request, so the reading flow carries on without audio.
            print(e.message)
            startPageFragmentListener.setTimerForAutoBookPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        if (timerPausedOnPause) {
            timerPausedOnPause = false
            timer.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a countdown that is running and still on screen is paused here and flagged for
        // onResume.
        if (isPlaying && rlLeftParent.visibility == View.VISIBLE) {
            timer.pause()
            timerPausedOnPause = true
        }
        // Released on every pause, even when only the countdown was running.
        audioPlayer?.release()
    }
}
