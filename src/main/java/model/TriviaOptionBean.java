package model;

import android.os.Parcel;
import android.os.Parcelable;

/** An option of a trivia or math question (math.xml options have the same shape). */
public class TriviaOptionBean implements Parcelable {
    private String id;
    private TextBean text;
    private ImageBean image;
    private String audio_file;
    private boolean isSelected;

    public TriviaOptionBean() {
    }

    protected TriviaOptionBean(Parcel in) {
        id = in.readString();
        text = in.readParcelable(TextBean.class.getClassLoader());
        image = in.readParcelable(ImageBean.class.getClassLoader());
        audio_file = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(text, flags);
        dest.writeParcelable(image, flags);
        dest.writeString(audio_file);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TriviaOptionBean> CREATOR = new Creator<TriviaOptionBean>() {
        @Override
        public TriviaOptionBean createFromParcel(Parcel in) {
            return new TriviaOptionBean(in);
        }

        @Override
        public TriviaOptionBean[] newArray(int size) {
            return new TriviaOptionBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TextBean getText() {
        return text;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public static class TextBean implements Parcelable {
        private String content;

        public TextBean() {
        }

        protected TextBean(Parcel in) {
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
            @Override
            public TextBean createFromParcel(Parcel in) {
                return new TextBean(in);
            }

            @Override
            public TextBean[] newArray(int size) {
                return new TextBean[size];
            }
        };

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ImageBean implements Parcelable {
        private String content;

        public ImageBean() {
        }

        protected ImageBean(Parcel in) {
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
            @Override
            public ImageBean createFromParcel(Parcel in) {
                return new ImageBean(in);
            }

            @Override
            public ImageBean[] newArray(int size) {
                return new ImageBean[size];
            }
        };

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
