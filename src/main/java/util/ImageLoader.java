package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads the pictures of a downloaded book folder. */
public class ImageLoader {

    /** The picture at the absolute path (inside the book's assets), or null when there is none. */
    public static Bitmap getBitmapFromAssets(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
