// Stands in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (library not served here).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return new DecimalFormat("###,###,##0.0").format(value);
    }
}
