/*
 * Binds the generic game root to GuessWhatQuestionsBean for guess-what files.
 */
package model;

public class GuessWhatModel extends GameModel<GuessWhatQuestionsBean> {
}
