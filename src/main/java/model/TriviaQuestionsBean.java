package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TriviaQuestionsBean implements Parcelable {
    private TitleBean title;
    private FrontBean front;
    private ArrayList<TriviaQuestionBean> question;
    private boolean isFromReview;
    private boolean isPracticeMode;

    public TriviaQuestionsBean() {
    }

    protected TriviaQuestionsBean(Parcel in) {
        title = in.readParcelable(TitleBean.class.getClassLoader());
        front = in.readParcelable(FrontBean.class.getClassLoader());
        question = in.createTypedArrayList(TriviaQuestionBean.CREATOR);
        isFromReview = in.readByte() != 0;
        isPracticeMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeParcelable(front, flags);
        dest.writeTypedList(question);
        dest.writeByte((byte) (isFromReview ? 1 : 0));
        dest.writeByte((byte) (isPracticeMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TriviaQuestionsBean> CREATOR = new Creator<TriviaQuestionsBean>() {
        @Override
        public TriviaQuestionsBean createFromParcel(Parcel in) {
            return new TriviaQuestionsBean(in);
        }

        @Override
        public TriviaQuestionsBean[] newArray(int size) {
            return new TriviaQuestionsBean[size];
        }
    };

    public TitleBean getTitle() {
        return title;
    }

    public void setTitle(TitleBean title) {
        this.title = title;
    }

    public FrontBean getFront() {
        return front;
    }

    public void setFront(FrontBean front) {
        this.front = front;
    }

    public ArrayList<TriviaQuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(ArrayList<TriviaQuestionBean> question) {
        this.question = question;
    }

    public boolean isFromReview() {
        return isFromReview;
    }

    public void setFromReview(boolean isFromReview) {
        this.isFromReview = isFromReview;
    }

    public boolean isPracticeMode() {
        return isPracticeMode;
    }

    public void setPracticeMode(boolean isPracticeMode) {
        this.isPracticeMode = isPracticeMode;
    }

    public static class TitleBean implements Parcelable {
        private TriviaOptionBean.TextBean text;

        public TitleBean() {
        }

        protected TitleBean(Parcel in) {
            text = in.readParcelable(TriviaOptionBean.TextBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(text, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TitleBean> CREATOR = new Creator<TitleBean>() {
            @Override
            public TitleBean createFromParcel(Parcel in) {
                return new TitleBean(in);
            }

            @Override
            public TitleBean[] newArray(int size) {
                return new TitleBean[size];
            }
        };

        public TriviaOptionBean.TextBean getText() {
            return text;
        }

        public void setText(TriviaOptionBean.TextBean text) {
            this.text = text;
        }
    }

    public static class FrontBean implements Parcelable {
        private TriviaOptionBean.ImageBean image;

        public FrontBean() {
        }

        protected FrontBean(Parcel in) {
            image = in.readParcelable(TriviaOptionBean.ImageBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(image, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FrontBean> CREATOR = new Creator<FrontBean>() {
            @Override
            public FrontBean createFromParcel(Parcel in) {
                return new FrontBean(in);
            }

            @Override
            public FrontBean[] newArray(int size) {
                return new FrontBean[size];
            }
        };

        public TriviaOptionBean.ImageBean getImage() {
            return image;
        }

        public void setImage(TriviaOptionBean.ImageBean image) {
            this.image = image;
        }
    }
}
