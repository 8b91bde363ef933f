/*
 * Positions a text view for one page element by scaling the element's comma-separated box, given
 * on a 1024×768 page, to the current display. The page is scaled to fill the screen height and
 * centred horizontally. Call configure after construction: it runs getPositions and applies the x,
 * y and width through setElementViewData.
 */
package fragment.New

import android.content.Context
import android.view.Display
import androidx.appcompat.widget.AppCompatTextView
import model.PageElement

class ElementView_New(_context: Context, _pageElement: PageElement, _path: String) : AppCompatTextView(_context) {

    private var path: String = _path
    private var pageElement: PageElement = _pageElement
    private var highlighter: Highlighter_New? = null

    fun configure(display: Display) {
        val positions = getPositions(element = pageElement, display = display)
        setElementViewData(positions[0],positions[1],positions[2].toInt(),positions[3].toInt(),pageElement)
    }

    fun getPositions(element: PageElement, display: Display): Array<Float> {
        // screen size
        val screenWidth = display.width
        val screenHeight = display.height
        // Page width at screen-height scale, in integer arithmetic: a 2000×1200 display gives
        // 1600, so adjustedWidthCenter is 200 px of side margin on each side.
        val adjustedWidth = screenHeight * 1024 / 768
        val adjustedWidthCenter = (screenWidth - adjustedWidth) / 2

        //page border size   1024*768
        val pageWidth = 1024
        val pageHeight = 768

        val position = element.text_position.split( ",").toTypedArray()
        var left = 0f
        var top = 0f
        var width = 0f
        var height = 0f

        // Any text_position without exactly four parts leaves the box at zero, so the view lands
        // at the left margin, y = 1, with width 20.
        if (position.size==4){
            left = position[0].toFloat()
            top = position[1].toFloat()
            width = position[2].toFloat()
            height = position[3].toFloat()
        }

        val adjustedPageWidth = adjustedWidth.toFloat()

        // Example on 2000×1200: left 512 gives 512/1024×1600 + 200 = 1000.
        val xPadding = ((left / pageWidth) * adjustedPageWidth) + adjustedWidthCenter

        val yPadding = 1+((top / pageHeight) * screenHeight)

        // Dividing by pageHeight and multiplying by screenHeight gives the same scale as
        // width/1024 × adjustedWidth, apart from integer rounding, with 20 px added.
        val textWidth = ((width/pageHeight) *screenHeight)+20
        val textHeight = ((height / pageWidth) * adjustedPageWidth)

        return arrayOf(xPadding,yPadding,textWidth,textHeight)
    }

    fun setElementViewData(_x:Float, _y:Float, _width:Int, _height:Int, _pageElement: PageElement){
        x = _x
        y = _y
        setWidth(_width)
    }

    fun addHighlighter(highlighter:Highlighter_New){
        this.highlighter = highlighter
    }
}
