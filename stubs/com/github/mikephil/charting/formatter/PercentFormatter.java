// Stands in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (library not served here):
// a slice's value as "12.5 %" (the chart hands it percentages when it uses percent values).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter extends ValueFormatter {
    private final PieChart mPieChart;

    public PercentFormatter(PieChart pieChart) {
        mPieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return mPieChart != null && !mPieChart.isUsePercentValuesEnabled()
                ? super.getFormattedValue(value) : super.getFormattedValue(value) + " %";
    }
}
