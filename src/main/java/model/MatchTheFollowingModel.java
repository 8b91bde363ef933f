/*
 * Binds the generic game root to MatchQuestionsBean for match-the-following files.
 */
package model;

public class MatchTheFollowingModel extends GameModel<MatchQuestionsBean> {
}
