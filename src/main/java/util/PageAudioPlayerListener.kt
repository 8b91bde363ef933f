/*
 * Callback contract with a single no-argument method for page audio completion.
 */
package util

interface PageAudioPlayerListener {
    fun pageAudioPlayerCompletedPlayingAudio()
}
