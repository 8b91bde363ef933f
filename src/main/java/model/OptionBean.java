package model;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionBean implements Parcelable {
    private String id;
    private TextBean text;
    private String audio_file;
    private boolean isSelected;

    public OptionBean() {
    }

    protected OptionBean(Parcel in) {
        id = in.readString();
        text = in.readParcelable(TextBean.class.getClassLoader());
        audio_file = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(text, flags);
        dest.writeString(audio_file);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
        @Override
        public OptionBean createFromParcel(Parcel in) {
            return new OptionBean(in);
        }

        @Override
        public OptionBean[] newArray(int size) {
            return new OptionBean[size];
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
}
