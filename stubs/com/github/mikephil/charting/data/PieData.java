// Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieData (library not served here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet mDataSet;
    private ValueFormatter mValueFormatter = new ValueFormatter();

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    /**
     * Only stored here; MPAndroidChart's version instead sets the formatter on each data set.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry entry : mDataSet.getEntries()) {
            sum += entry.getValue();
        }
        return sum;
    }
}
