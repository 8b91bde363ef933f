package util;

/** Trivia's screen size helper: ScreenSizeUtil. */
public class TriviaScreenSizeUtil extends ScreenSizeUtil {
}
