package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The games' date helper: the current date and time in the given pattern. */
public class DateUtil {

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
