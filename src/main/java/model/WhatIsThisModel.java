package model;

/** whatisthis/whats.xml read through XmlToJson: {"quizMaster": {"questions": {...}}}. */
public class WhatIsThisModel {
    private WhatQuizMasterBean quizMaster;

    public WhatQuizMasterBean getQuizMaster() {
        return quizMaster;
    }
}
