/*
 * Contract for something whose playback can be started, paused, resumed and stopped.
 */
package callback

interface Playable {
    fun start()
    fun pause()
    fun play()
    fun stop()
}
