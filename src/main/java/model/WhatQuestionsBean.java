/*
 * Groups a content string with an ordered list of question beans; the list travels inside the
 * Parcel as a typed list.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WhatQuestionsBean implements Parcelable {
    private String content;
    private ArrayList<WhatQuestionBean> question;

    protected WhatQuestionsBean(Parcel in) {
        content = in.readString();
        // createTypedArrayList rebuilds each element with WhatQuestionBean.CREATOR and pairs with
        // writeTypedList, which writes a length and then each element. A null list is written as a
        // marker and reads back as null, and both calls must stay right after content.
        question = in.createTypedArrayList(WhatQuestionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeTypedList(question);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WhatQuestionsBean> CREATOR = new Creator<WhatQuestionsBean>() {
        @Override
        public WhatQuestionsBean createFromParcel(Parcel in) {
            return new WhatQuestionsBean(in);
        }

        @Override
        public WhatQuestionsBean[] newArray(int size) {
            return new WhatQuestionsBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<WhatQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<WhatQuestionBean> question) {
        this.question = question;
    }
}
