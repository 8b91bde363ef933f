/*
 * Positions a text view for one page element on the screen and plays that element's audio. It can
 * also hold a Highlighter that marks words in time with the audio. The constructor calls
 * configure, which scales the element's stored rectangle and places the view; when the element has
 * spans, it also sets styled text through Highlighter. start builds a fresh player and then plays,
 * and pause, play and stop drive the player and highlighter together. Each finished playback is
 * reported to elementViewListener, and every instance shares one MediaPlayer through the companion
 * object.
 */
package helper

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.appcompat.widget.AppCompatTextView
import callback.Playable
import fragment.PageFragment
import fragment.ReadTypes
import model.PageElement

class ElementView : AppCompatTextView, Playable, MediaPlayer.OnCompletionListener {

    var elementViewListener: ElementViewListener? = null
    /**
     * Read by play: when true, playback first seeks to the highlighter's current word start time.
     * play and stop reset it to false, and pause does not set it.
     */
    var isAudioPaused = false

    private var pageElement: PageElement
    private var parentView: PageFragment
    private var path: String
    private var bookType: String = ""
    private var readType: ReadTypes = ReadTypes.READ_WITH_ME

    /**
     * Null when the element has no spans; every highlighter call is then skipped and no text is
     * set here.
     */
    private var highlighter: Highlighter? = null

    constructor(
        _context: Context,
        _pageElement: PageElement,
        _parentView: PageFragment,
        _path: String,
        _bookType: String,
        _readType: ReadTypes
    ) : super(
        _context
    ) {
        pageElement = _pageElement
        parentView = _parentView
        path = _path
        bookType = _bookType
        readType = _readType
        configure()
    }

    fun configure() {
        val positions = getPositions(pageElement, parentView)
        val xPos = positions[0]
        val yPos = positions[1]
        val width = positions[2].toInt()
        val height = positions[3].toInt()

        setElementViewData(xPos, yPos, width, height, pageElement)
    }

    override fun onCompletion(mp: MediaPlayer) {
        // audio_delay is stored in milliseconds and passed on in seconds, so "1500" gives 1.5 and
        // an empty value gives 0.
        var delaySeconds: Double = 0.0
        if (pageElement.audio_delay.isNotEmpty()) {
            delaySeconds = pageElement.audio_delay.toDouble() / 1000
        }
        this.elementViewListener?.elementViewOnFinishPlaying(this, delaySeconds)
    }

    fun createAudioPlayer() {

        // Returns early when no audio file is named, leaving any shared player in place. Otherwise
        // the previous shared player is released, which ends whatever another view was playing;
        // any failure is printed and leaves audioPlayer null.
        if (pageElement.audio_file.isNullOrEmpty()) {
            return
        }
        val fileUrl = "$path/assets/books/${pageElement.audio_file}"
        try {
            audioPlayer?.release()
            audioPlayer = null
            audioPlayer = MediaPlayer.create(context, Uri.parse(fileUrl))
            audioPlayer?.setOnCompletionListener(this)
        } catch (e: Exception) {
            System.out.print(e.message)
        }
    }

    // Scales the element's position from the 1024x768 page layout to the screen
    fun getPositions(element: PageElement, fragment: PageFragment): Array<Float> {
        // The 4:3 page is fitted to the screen height and centred horizontally. On a 1920x1080
        // screen, contentWidth is 1080*1024/768 = 1440 and extraWidth is (1920-1440)/2 = 240.
        val display = fragment.requireActivity().windowManager.defaultDisplay
        val screenWidth = display.width
        val screenHeight = display.height

        val originalWidth = 1024
        val originalHeight = 768

        val contentWidth = screenHeight * originalWidth / originalHeight
        val extraWidth = (screenWidth - contentWidth) / 2

        // text_position must hold at least four comma-separated numbers (x, y, width, height in
        // page units); fewer values throw on indexing.
        val values = element.text_position.split(",").toTypedArray()

        val xPos = values[0].toFloat()
        val yPos = values[1].toFloat()
        val width = values[2].toFloat()
        val height = values[3].toFloat()

        // Continuing the example, "512,384,200,100" yields x 960, y 540, width 200/768*1080 =
        // 281.25 and height 100/1024*1440 = 140.625.
        val originXPos = (xPos / originalWidth) * contentWidth + extraWidth
        val originYPos = (yPos / originalHeight) * screenHeight
        val originWidth = (width / originalHeight) * screenHeight
        val originHeight = (height / originalWidth) * contentWidth

        // Adds one pixel to y and 20 pixels to width, so the example returns 960, 541, 301.25 and
        // 140.625.
        return arrayOf(
            originXPos,
            (1 + originYPos),
            (originWidth + 20),
            originHeight
        )
    }

    /**
     * Only x, y and width are applied to the view; the Highlighter's constructor is what sets the
     * styled text.
     */
    fun setElementViewData(
        _x: Float,
        _y: Float,
        _width: Int,
        _height: Int,
        _pageElement: PageElement
    ) {

        x = _x
        y = _y
        width = _width

        if (!_pageElement.getSpans().isNullOrEmpty()) {
            highlighter = Highlighter(_pageElement, this, context)
        }

    }

    fun resetAudioPlayer() {
        createAudioPlayer()
    }

    /**
     * The player is always rebuilt first, so audio starts from the beginning of the file unless
     * isAudioPaused causes a seek.
     */
    override fun start() {
        createAudioPlayer()
        play()
    }

    override fun pause() {
        // The highlighter only flags itself paused; its pending timer stops the word chain when it
        // fires.
        highlighter?.pause()

        audioPlayer?.pause()
        audioPlayer?.setOnCompletionListener(this)
    }

    override fun play() {

        // Audio-only books play sound without word highlighting.
        if (bookType != "audioonly") {
            highlighter?.play()
        }
        if (isAudioPaused) {
            highlighter?.currentUnit?.let {
                // currentUnit is in seconds, so 2.4 seeks to 2400 ms; API 26 and later seek to the
                // previous sync point.
                if (Build.VERSION.SDK_INT >= 26) {
                    audioPlayer?.seekTo((it.toDouble() * 1000).toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
                } else {
                    audioPlayer?.seekTo((it * 1000).toInt())
                }
            }
        }

        audioPlayer?.start()
        audioPlayer?.setOnCompletionListener(this)

        isAudioPaused = false
    }

    override fun stop() {
        audioPlayer?.pause()
        audioPlayer?.stop()
        // With the listener cleared, no finish callback reaches elementViewListener until play
        // sets it again.
        audioPlayer?.setOnCompletionListener(null)

        highlighter?.stop()
        isAudioPaused = false
    }

    companion object {
        /**
         * Shared by all ElementView instances, so only one element's player exists at a time.
         */
        var audioPlayer: MediaPlayer? = null
    }
}
