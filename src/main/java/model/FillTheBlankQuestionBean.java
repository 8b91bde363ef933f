package model;

/** A sentence with a blank (a guess-what qst: text parts, audio; id of the right word), the words to pick from. */
public class FillTheBlankQuestionBean extends GuessWhatQuestionBean {
    private GameChoicesBean<FillTheBlankOptionBean> choices;

    public GameChoicesBean<FillTheBlankOptionBean> getChoices() {
        return choices;
    }
}
