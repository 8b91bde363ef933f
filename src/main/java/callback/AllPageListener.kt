/*
 * Reports a chosen page position and asks the implementer to resume play.
 */
package callback

interface AllPageListener {
    fun selectedPagePosition(pos: Int)
    fun resumePlay()
}
