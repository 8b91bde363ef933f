/*
 * Picks the tab mode from measured sizes. After the normal measure it sums the widths of the tab
 * views, then uses fixed mode when they fit and scrollable mode when they overflow.
 */
package maneger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    private static final String TAG = "CustomTabLayout";

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no tabs there is nothing to sum, so the mode is left as it was.
        if (getTabCount() == 0) return;

        try {
            // The first child is treated as the strip holding the tab views. Any exception here is
            // printed and leaves the mode unchanged.
            ViewGroup mTabStrip = (ViewGroup) this.getChildAt(0);

            int tmpWidth = 0;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                tmpWidth += mTabStrip.getChildAt(i).getMeasuredWidth();
            }
            // Fixed tabs when they all fit, scrollable otherwise
            if (tmpWidth <= this.getMeasuredWidth()) {
                // For example, three 100 px tabs in a 320 px layout total 300, so they fit and
                // stay fixed.
                setTabMode(MODE_FIXED);
            } else {
                setTabMode(MODE_SCROLLABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
