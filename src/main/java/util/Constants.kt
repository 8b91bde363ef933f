/*
 * Shared string keys plus path fragments: the ".mp3" audio suffix and the "/assets/" folder.
 */
package util

object Constants {
    const val PLAY_ACTIVITY = "play_again"
    const val READ_AGAIN = "read_again"
    const val QUIZ_AGAIN = "quiz_again"
    const val HEARABLE_COMPLETE = "hearable_complete"
    const val ADD_POINTS = "add_points"
    const val ALL_DONE = "all_done"
    const val HAS_QUIZ = "has_quiz"
    /**
     * BOOK_ID and FILE_PATH hold the same values as in Constant, so keys written through either
     * object match.
     */
    const val BOOK_ID = "book_id"
    const val TIME_INTERVAL = "time_interval"
    const val DEFAULT_COLOR = "default_color"
    const val TITLE = "title"
    const val IS_RESUME = "is_resume"
    const val MP3 = ".mp3"
    const val ASSETS = "/assets/"
    const val FILE_PATH = "file_path"
}
