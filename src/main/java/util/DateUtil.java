package util;

/** The games' date helper: the app's utils.DateUtil under the name the games call. */
public class DateUtil extends utils.DateUtil {

    public static String getCurrentDate(String format) {
        return getDateFromatedCureentDate(format);
    }
}
