/*
 * Passes a selected list position to the implementer.
 */
package callback

interface RecyclerViewListener {
    fun selectedPosition(position: Int)
}
