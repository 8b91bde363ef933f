/*
 * Describes one quiz question: its string fields, a nested prompt bean, a choices bean and a
 * question type. It crosses Android components as a Parcel. WhatQuestionsBean packs a list of
 * these with writeTypedList and rebuilds them through CREATOR.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatQuestionBean implements Parcelable {
    private String content;
    /**
     * Attempt state is kept as a String, not a boolean, and is copied through the Parcel
     * unchanged.
     */
    private String isAttemped;
    private String QNo;
    private WhatQstBean qst;
    private String correct;
    private String section;
    private String id;
    private WhatChoicesBean choices;
    private String  questionType;

    /**
     * Fields are read in the order content, isAttemped, QNo, qst, correct, section, id, choices,
     * questionType. writeToParcel uses the same sequence, so a field added to one method must be
     * added at the same position in the other.
     */
    protected WhatQuestionBean(Parcel in) {
        content = in.readString();
        isAttemped = in.readString();
        QNo = in.readString();
        qst = in.readParcelable(WhatQstBean.class.getClassLoader());
        correct = in.readString();
        section = in.readString();
        id = in.readString();
        choices = in.readParcelable(WhatChoicesBean.class.getClassLoader());
        // questionType is read last, so it must also stay last in writeToParcel.
        questionType=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(isAttemped);
        dest.writeString(QNo);
        dest.writeParcelable(qst, flags);
        dest.writeString(correct);
        dest.writeString(section);
        dest.writeString(id);
        dest.writeParcelable(choices, flags);
        dest.writeString(questionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static factory Android finds by name; createTypedArrayList in
     * WhatQuestionsBean calls it once for each list element.
     */
    public static final Creator<WhatQuestionBean> CREATOR = new Creator<WhatQuestionBean>() {
        @Override
        public WhatQuestionBean createFromParcel(Parcel in) {
            return new WhatQuestionBean(in);
        }

        @Override
        public WhatQuestionBean[] newArray(int size) {
            return new WhatQuestionBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsAttemped() {
        return isAttemped;
    }

    public void setIsAttemped(String isAttemped) {
        this.isAttemped = isAttemped;
    }

    public String getQNo() {
        return QNo;
    }

    public void setQNo(String QNo) {
        this.QNo = QNo;
    }

    public WhatQstBean getQst() {
        return qst;
    }

    public void setQst(WhatQstBean qst) {
        this.qst = qst;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WhatChoicesBean getChoices() {
        return choices;
    }

    public void setChoices(WhatChoicesBean choices) {
        this.choices = choices;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
