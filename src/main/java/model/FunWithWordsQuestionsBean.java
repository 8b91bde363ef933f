/*
 * Questions holder for the word-sorting game. It has an instruction whose text is a WhatTextBean,
 * and a list of nested questions, each with a qst and a choices list of FunWithWordsOptionBean
 * cards. @SerializedName maps the JSON keys instruction and text onto the differently named
 * fields, so renaming those fields leaves the mapping intact.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** sorting.xml's questions: an instruction, and questions whose cards with id "1" are the right ones. */
public class FunWithWordsQuestionsBean extends GameQuestionsBean<FunWithWordsQuestionsBean.QuestionBean> {
    @SerializedName("instruction")
    private InstructionBean instructionBean;

    public static final Creator<FunWithWordsQuestionsBean> CREATOR = creator(FunWithWordsQuestionsBean.class);

    public InstructionBean getInstructionBean() {
        return instructionBean;
    }

    public static class InstructionBean {
        @SerializedName("text")
        private WhatTextBean textBean;

        public WhatTextBean getTextBean() {
            return textBean;
        }
    }

    public static class QuestionBean {
        private WhatQstBean qst;
        private GameChoicesBean<FunWithWordsOptionBean> choices;

        public WhatQstBean getQst() {
            return qst;
        }

        public GameChoicesBean<FunWithWordsOptionBean> getChoices() {
            return choices;
        }
    }
}
