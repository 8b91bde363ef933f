/*
 * Binds the generic game root to FindObjectQuestionsBean for find-the-object files.
 */
package model;

public class FindObjectModel extends GameModel<FindObjectQuestionsBean> {
}
