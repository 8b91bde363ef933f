package utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDateFromatedCureentDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * True when the date (yyyy-MM-dd HH:mm:ss, as RTDB last_updated_date holds it) is later than the saved one.
     */
    public static boolean compareDate(String date, String savedDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date newDate = formatter.parse(date);
            Date oldDate = formatter.parse(savedDate);
            return newDate.after(oldDate);
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Seconds between the two dates (yyyy-MM-dd HH:mm:ss); 0 when one can't be read.
     */
    public static long getTimeDiff(String startDate, String endDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            return (formatter.parse(endDate).getTime() - formatter.parse(startDate).getTime()) / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long changeStringToMillis(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago".
     */
    public static String getDurationFormattedDate(Context context, long timeInMillis) {
        return DateUtils.getRelativeTimeSpanString(timeInMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * A duration in seconds as "1 min 5 sec".
     */
    public static String getDurationFormattedDate(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        if (minutes > 0) {
            return minutes + " min " + secs + " sec";
        }
        return secs + " sec";
    }
}
