package util;

/** Trivia's colour helper: ColorTransparentUtils. */
public class TriviaColorTransparentUtils extends ColorTransparentUtils {
}
