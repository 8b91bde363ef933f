/*
 * Plays a page element's audio through a MediaPlayer, reading the file at the constructor path
 * plus Constant.BOOK_ASSETS_PATH plus the element's file name. playAudio creates and starts the
 * player, start and pause act only on an existing one, and stop releases it.
 */
package util

import android.media.MediaPlayer
import callback.Playable
import model.PageElement

class AudioPlayer(private val path: String?) : Playable {

    private var audioPlayer: MediaPlayer? = null
    private var pageAudioPlayerListener: PageAudioPlayerListener? = null
    private var index: Int = 0

    override fun start() {
        audioPlayer?.start()
    }

    override fun pause() {
        audioPlayer?.pause()
    }

    override fun play() {
        start()
    }

    override fun stop() {
        audioPlayer?.stop()
        audioPlayer?.release()
        // Clearing the reference makes later start, pause and stop calls do nothing until
        // playAudio runs again.
        audioPlayer = null
    }

    fun playAudio(element: PageElement) {
        // An element with no audio file returns here before any player is created.
        if (element.audio_file.isNullOrEmpty()) {
            return
        }
        val file = path + Constant.BOOK_ASSETS_PATH + element.audio_file
        audioPlayer = MediaPlayer()


        try {
            audioPlayer!!.setDataSource(file)
            // prepare runs synchronously, so start follows only once the source is ready.
            audioPlayer!!.prepare()
            audioPlayer!!.start()

            audioPlayer!!.setOnCompletionListener { index++ }
        } catch (e: Exception) {
            print(e.message)
        }
    }
}
