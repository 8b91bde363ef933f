/*
 * Lets a reader page call its host for completion, smart-word lookup, page moves by index, slow
 * narration and the end of the book.
 */
package fragment

import model.SmartWord

interface PageFragmentListener {
    fun pageCompleted(pageFragment: PageFragment)
    fun smartWordFor(text: String): SmartWord
    fun setSelectedPage(index: Int)
    fun setDelegate()
    fun nextPageButtonTapped(index: Int)
    fun previousPageButtonTapped(index: Int)
    fun setSlowNarrationState(value: Boolean)
    fun onFinishBookRead()
}
