// Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry (library not served here): one slice.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float mValue;

    public PieEntry(float value, String label) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
