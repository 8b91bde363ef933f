package util;

import android.content.Context;

/** The kind of screen the games size their text for: "10-tablet", "7-tablet" or "phone". */
public class ScreenSizeUtil {

    public static String screenType(Context context) {
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp >= 720) {
            return "10-tablet";
        } else if (smallestWidthDp >= 600) {
            return "7-tablet";
        }
        return "phone";
    }
}
