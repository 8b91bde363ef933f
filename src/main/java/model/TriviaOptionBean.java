package model;

/** An option of a trivia or math question (math.xml options have the same shape): a quiz option with a picture. */
public class TriviaOptionBean extends OptionBean {
    private ImageBean image;

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public static class ImageBean extends TextBean {
    }
}
