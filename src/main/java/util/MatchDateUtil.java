package util;

/** Match the following's date helper: the games' DateUtil. */
public class MatchDateUtil extends DateUtil {
}
