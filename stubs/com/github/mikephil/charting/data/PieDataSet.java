// Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (library not served here):
// the slices with their colours and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> mEntries;
    private int[] mColors = new int[]{Color.rgb(140, 234, 255)};
    private float mSliceSpace;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;

    /**
     * The label is ignored here, unlike the library's data set, which keeps it for the legend.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setSliceSpace(float spaceDp) {
        mSliceSpace = spaceDp;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
