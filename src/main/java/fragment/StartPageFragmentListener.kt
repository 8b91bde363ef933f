/*
 * Callbacks through which StartPageFragment reports choices, narration speed, closing and auto
 * play.
 */
package fragment

interface StartPageFragmentListener {
    fun closeReaderActivity()
    fun setIsNarrationSlow(isSlowNarration: Boolean)
    fun setSelectedReadType(type: ReadTypes)
    fun setTimerForAutoBookPlay()
}
