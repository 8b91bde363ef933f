/*
 * Plays one MP3 with a play/pause button, a seek bar, elapsed/total/remaining time labels and a
 * Lottie animation, and keeps each book's listening position in PrefHelper's book map. onCreate
 * reads the arguments. onViewCreated binds the views, applies the tint and the orientation layout,
 * wires the controls, then fakes a play click to start playback. Each click calls
 * initializeSeekBar, which posts a runnable that refreshes the UI from mediaPlayer every 10 ms
 * until a removeCallbacks call. The exits differ: the back icon saves the position and goes home,
 * the device back key saves it unless playback is at the end, and completion drops the entry and
 * calls onSubmitActivity.
 */
package com.meltalio.hearablecore

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit
import util.IOnBackPressed
import util.PrefHelper

class HearablesPlayFragment : Fragment(R.layout.fragment_hearables_play), View.OnClickListener,
    IOnBackPressed {
    private lateinit var topLinearLayout: LinearLayout
    private lateinit var bottomLayout: LinearLayout
    private lateinit var parentLinearLayout: LinearLayout
    private lateinit var seekBar: SeekBar
    private lateinit var playBtn: CircleImageView
    private lateinit var backBtn: CircleImageView
    private lateinit var titleTv: TextView
    private lateinit var timePassTv: TextView
    private lateinit var timeDueTv: TextView
    private lateinit var timeRemainingTv: TextView
    private lateinit var lottieView: LottieAnimationView
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Start offset in seconds, read from "time_interval" and applied only when a new player is
     * created.
     */
    private var mInterval: Int = 0
    private val handler = Handler()
    private lateinit var runnable: Runnable
    /**
     * True only after the button paused a playing player; it routes the next click to the resume
     * branch.
     */
    private var pause = false

    private var mPath: String? = null
    private var mBookId: String? = null
    private var mTitle: String? = null
    private var mDefaultColor: Int = 0
    /**
     * Obtained by casting the host activity in onAttach, or replaced through
     * setOnSubmitQuizButton.
     */
    private var mOnSubmitButton: OnSubmitButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Base directory; the audio is read from "$mPath/assets/$mBookId.mp3".
            mPath = it.getString("file_path", "")
            mBookId = it.getString("book_id")
            mTitle = it.getString("title", "")
            mInterval = it.getInt("time_interval", 0)
            // Falls back to the base_color resource when no "default_color" argument is given.
            mDefaultColor = it.getInt(
                "default_color",
                resources.getColor(R.color.base_color, requireActivity().theme)
            )
        }
    }


    private fun initView(v: View) {
        topLinearLayout = v.findViewById(R.id.ll_top)
        bottomLayout = v.findViewById(R.id.ll_bottom)
        parentLinearLayout = v.findViewById(R.id.ll_parent)
        seekBar = v.findViewById(R.id.seek_bar)
        playBtn = v.findViewById(R.id.btn_play)
        backBtn = v.findViewById(R.id.iv_back)
        titleTv = v.findViewById(R.id.tv_title)
        timePassTv = v.findViewById(R.id.tv_pass)
        timeDueTv = v.findViewById(R.id.tv_due)
        timeRemainingTv = v.findViewById(R.id.tv_remaining)
        lottieView = v.findViewById(R.id.lottieAnimView)
        backBtn.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Both the track and the thumb take the same tint through SRC_IN.
        seekBar.progressDrawable.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_IN)
        seekBar.thumb.setColorFilter(mDefaultColor, PorterDuff.Mode.SRC_IN)
        titleTv.text = mTitle
        val orientation = requireActivity().getResources().getConfiguration().orientation
        // Sets the layout at creation; onConfigurationChanged handles later rotations.
        checkOrientation(orientation)
        playBtn.setOnClickListener {
            // Three cases: resume a paused player, pause a playing one, or else build a new
            // player.
            if (pause) {
                // Seeking to the current position and then starting resumes from where the pause
                // left off.
                mediaPlayer?.let { it.seekTo(it.currentPosition) }
                mediaPlayer?.start()
                lottieView.playAnimation()
                pause = false
                playBtn.setImageDrawable(
                    resources.getDrawable(
                        R.drawable.ic_pause,
                        requireActivity().theme
                    )
                )
                Toast.makeText(requireActivity(), "Media Playing", Toast.LENGTH_SHORT).show()
            } else {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                    lottieView.pauseAnimation()
                    pause = true
                    playBtn.setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_play,
                            requireActivity().theme
                        )
                    )
                    Toast.makeText(
                        requireActivity(),
                        "Media Paused",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    try {
                        // Any previous player is released first, so after completion a click
                        // rebuilds the player and seeks to mInterval again.
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setDataSource("$mPath/assets/$mBookId.mp3")
                        mediaPlayer?.prepare()
                        // For example, mInterval 90 seeks to 90000 ms before start; 0 starts from
                        // the beginning.
                        if (mInterval != 0) {
                            mediaPlayer?.seekTo(mInterval * 1000)
                        }
                        mediaPlayer?.start()
                        playBtn.setImageDrawable(
                            resources.getDrawable(
                                R.drawable.ic_pause,
                                requireActivity().theme
                            )
                        )
                        Toast.makeText(
                            requireActivity(),
                            "Media Playing",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } catch (it: InvocationTargetException) {
                        // A failure to set or prepare the file sends the host home; if no callback
                        // is set, nothing happens.
                        mOnSubmitButton?.onClickHome()
                    } catch (it: IOException) {
                        mOnSubmitButton?.onClickHome()
                    }
                }
            }
            // Runs after every click, replacing the stored runnable and posting it again.
            initializeSeekBar()
            // Attached after each click to whichever player is current at that moment.
            mediaPlayer?.setOnCompletionListener {
                onAudioComplete()
                // The completion can fire after the fragment has left its activity, and
                // requireActivity would then throw.
                if (activity != null && isAdded) {
                    Toast.makeText(
                        requireActivity(),
                        "Media End",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so the runnable's own progress updates (fromUser false)
                // don't feed back; progress 45 seeks to 45000 ms.
                if (fromUser) {
                    if (!lottieView.isAnimating) {
                        lottieView.playAnimation()
                    }
                    mediaPlayer?.seekTo(progress * 1000)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Starts playback on open; pause is false and mediaPlayer is null here, so the click takes
        // the create-player branch.
        playBtn.performClick()
    }

    /**
     * Sets the seek bar range and starts the periodic progress and time updates
     */
    private fun initializeSeekBar() {
        // The max is in whole seconds so it matches getCurrentSeconds; a duration of 185400 ms
        // gives 185.
        seekBar.max = getSeconds(mediaPlayer!!)
        // Re-posts itself every 10 ms, stopping only when handler.removeCallbacks is called.
        runnable = Runnable {
            seekBar.progress = getCurrentSeconds(
                mediaPlayer!!
            )

            // Remaining media time
            val remainingStartTime =
                (mediaPlayer!!.duration - mediaPlayer!!.currentPosition).toLong()

            //Pass media time
            val passTime = mediaPlayer!!.currentPosition.toLong()
            // Minutes plus leftover seconds: 185400 ms is 3 min, and 185 − 180 leaves 5 s, giving
            // "03:05".
            timePassTv.text = String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(passTime),
                TimeUnit.MILLISECONDS.toSeconds(passTime) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                passTime
                            )
                        )
            )

            //Due media time
            val dueTime = mediaPlayer!!.duration.toLong()
            timeDueTv.text = String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(dueTime),
                TimeUnit.MILLISECONDS.toSeconds(dueTime) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                dueTime
                            )
                        )
            )

            // Remaining media time
            timeRemainingTv.text = String.format(
                "%d min %d sec remaining",
                TimeUnit.MILLISECONDS.toMinutes(remainingStartTime),
                TimeUnit.MILLISECONDS.toSeconds(remainingStartTime) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                remainingStartTime
                            )
                        )
            )
            // The self-post keeps the refresh loop running.
            handler.postDelayed(runnable, 10)
        }
        handler.postDelayed(runnable, 10)
    }

    fun getSeconds(mediaPlayer: MediaPlayer): Int {
        // Integer division truncates, so 1999 ms gives 1.
        return mediaPlayer.duration / 1000
    }

    fun getCurrentSeconds(mediaPlayer: MediaPlayer): Int {
        return mediaPlayer.currentPosition / 1000
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A null activity casts to null; an activity that doesn't implement the interface
            // throws, and the exception is logged with the callback left unchanged.
            mOnSubmitButton = activity as OnSubmitButton?
        } catch (e: ClassCastException) {
            Log.d("", "" + e)
        }
    }

    fun setOnSubmitQuizButton(onSubmitQuizButton: OnSubmitButton?) {
        mOnSubmitButton = onSubmitQuizButton
    }

    override fun onDestroyView() {
        // runnable is lateinit, so the check prevents an access error if it was never assigned.
        if (::runnable.isInitialized) {
            handler.removeCallbacks(runnable)
        }
        // The player is released and the state cleared, so a recreated view starts fresh.
        mediaPlayer?.release()
        mediaPlayer = null
        pause = false
        super.onDestroyView()
    }

    /**
     * Re-applies the layout when the orientation changes
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkOrientation(newConfig.orientation)
    }

    /**
     * Arranges the top and bottom panels for the given orientation
     */
    private fun checkOrientation(orientation: Int) {
        // Landscape puts the two panels side by side at 50/50; portrait stacks them at 30/70.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parentLinearLayout.orientation = LinearLayout.HORIZONTAL
            val topLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.5f
            )
            val bottomLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.5f
            )
            topLinearLayout.layoutParams = topLayout
            // The qualifier is needed because the local val bottomLayout shadows the field.
            this@HearablesPlayFragment.bottomLayout.layoutParams = bottomLayout
        } else {
            parentLinearLayout.orientation = LinearLayout.VERTICAL
            val topLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.3f
            )
            val bottomLayout = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.7f
            )
            topLinearLayout.layoutParams = topLayout
            this@HearablesPlayFragment.bottomLayout.layoutParams = bottomLayout
        }
    }

    /**
     * Back icon click implementation
     */
    override fun onClick(v: View) {
        onGoBack()
    }

    /**
     * Stops the UI loop and the player, stores the position in seconds under the book id, then
     * asks the host to go home.
     */
    private fun onGoBack() {
        handler.removeCallbacks(runnable)
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        @Suppress("UNCHECKED_CAST")
        val map = PrefHelper.getBookMap() as MutableMap<String, Int>
        // A missing mBookId becomes the key "null" through Kotlin's nullable toString.
        map[mBookId.toString()] = getCurrentSeconds(mediaPlayer!!)
        PrefHelper.saveBookMap(map)
        mOnSubmitButton?.onClickHome()
    }

    /**
     * Media end implementation
     */
    private fun onAudioComplete() {
        // Stops UI updates and removes the book's entry, so a finished book is no longer stored
        // with a position.
        handler.removeCallbacks(runnable)
        @Suppress("UNCHECKED_CAST")
        val map = PrefHelper.getBookMap() as MutableMap<String, Int>
        map.remove(mBookId.toString())
        PrefHelper.saveBookMap(map)
        mOnSubmitButton?.onSubmitActivity()
    }

    /**
     * Device back key BackPress implementation
     */
    override fun onBackPressed(): Boolean {
        handler.removeCallbacks(runnable)
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        val passTime = mediaPlayer?.let { getCurrentSeconds(it) }
        val dueTime = mediaPlayer?.let { getSeconds(it) }
        // Saves only when the position differs from the duration in whole seconds; 185 of 185
        // skips the save. With no player, both values are null and also skip it.
        if (passTime != dueTime) {
            @Suppress("UNCHECKED_CAST")
            val map = PrefHelper.getBookMap() as MutableMap<String, Int>
            map[mBookId.toString()] = getCurrentSeconds(mediaPlayer!!)
            PrefHelper.saveBookMap(map)
        }
        // Returns true on every path.
        return true
    }

    /**
     * onSubmitActivity is called on completion; onClickHome is called from the back icon and when
     * the file fails to load.
     */
    interface OnSubmitButton {
        fun onSubmitActivity()
        fun onClickHome()
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            HearablesPlayFragment().apply {
                // The bundle should carry the keys read in onCreate: file_path, book_id, title,
                // time_interval and default_color.
                arguments = bundle
            }
    }
}
