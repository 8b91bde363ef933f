package util;

/** Trivia's file helper: FileUtil. */
public class TriviaFileUtil extends FileUtil {
}
