package util;

import android.graphics.Color;

/** Makes a colour see-through: keeps the given fraction of its opacity. */
public class ColorTransparentUtils {

    public static int interpolateColor(int color, float fraction) {
        int alpha = Math.round(Color.alpha(color) * fraction);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
