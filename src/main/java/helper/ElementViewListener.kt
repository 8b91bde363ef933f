/*
 * Callbacks an ElementView host implements; elementViewOnFinishPlaying receives the delay in
 * seconds.
 */
package helper

interface ElementViewListener {
    fun smartWordTapped(word: String, rect: String, elementView: ElementView)
    fun textTapped(pageLinkValue: Int)
    fun elementViewOnFinishPlaying(view: ElementView, audioDelay: Double)
}
