// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Description (library not served here).
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    /**
     * The flag is kept but nothing reads it, unlike MPAndroidChart, where a chart leaves a
     * disabled description undrawn.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
