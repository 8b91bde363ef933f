package util

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The layer over a page's picture that holds the page's text views, each placed at its own x/y. */
class TextContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
