/*
 * Wraps a single WhatQuestionsBean so a whole quiz can be handed on as one Parcelable; the only
 * constructor reads it from a Parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class WhatQuizMasterBean implements Parcelable {
    private WhatQuestionsBean questions;

    protected WhatQuizMasterBean(Parcel in) {
        questions = in.readParcelable(WhatQuestionBean.class.getClassLoader());
    }

    public WhatQuestionsBean getQuestions() {
        return questions;
    }

    public void setQuestions(WhatQuestionsBean questions) {
        this.questions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one field is written as a nested parcelable, which the Parcel constructor reads back
        // with readParcelable.
        dest.writeParcelable(questions, flags);
    }

    public static final Creator<WhatQuizMasterBean> CREATOR = new Creator<WhatQuizMasterBean>() {
        @Override
        public WhatQuizMasterBean createFromParcel(Parcel in) {
            return new WhatQuizMasterBean(in);
        }

        @Override
        public WhatQuizMasterBean[] newArray(int size) {
            return new WhatQuizMasterBean[size];
        }
    };
}
