// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Legend (library not served here):
// the legend's settings.
package com.github.mikephil.charting.components;

/**
 * The stub only stores these settings, and each enum has one constant, whereas the library offers
 * several alignments and orientations.
 */
public class Legend {
    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private boolean mEnabled = true;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        mVerticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        mHorizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }
}
