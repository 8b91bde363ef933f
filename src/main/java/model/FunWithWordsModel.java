/*
 * Binds the generic game root to FunWithWordsQuestionsBean.
 */
package model;

public class FunWithWordsModel extends GameModel<FunWithWordsQuestionsBean> {
}
