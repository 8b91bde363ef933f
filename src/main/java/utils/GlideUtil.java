/*
 * Sets the placeholder first, then either decodes a local file at once or downloads a Firebase
 * Storage file into cacheDir/images and shows it when the task succeeds. The optional loader view
 * is hidden once loading ends, whether it worked or not. Decoding uses BitmapFactory on the whole
 * file with no scaling.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;

/**
 * Puts pictures into ImageViews: a local file path, or a file of Firebase Storage (fetched with getFile into the
 * cache folder). Anything else (web URLs can't be fetched here) shows the placeholder.
 */
public class GlideUtil {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(context, imageView, url, placeholder, null);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder, View loader) {
        // Resource ids are positive, so 0 or a negative value means no placeholder.
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        }
        // A string that is not an existing file, such as a web URL, leaves the placeholder
        // showing.
        if (url != null && new File(url).isFile()) {
            // The file is decoded on the calling thread.
            showFile(imageView, new File(url));
        }
        // Nothing here is asynchronous, so the loader is hidden straight away.
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    public static void loadImage(Context context, ImageView imageView, StorageReference reference, int placeholder) {
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        }
        loadReference(context, imageView, reference, null);
    }

    public static void loadImage(Context context, ImageView imageView, StorageReference reference, String backgroundColor, View loader) {
        // Color.parseColor throws IllegalArgumentException for a string it can't read, such as an
        // empty one. This overload sets no placeholder.
        imageView.setBackgroundColor(Color.parseColor(backgroundColor));
        loadReference(context, imageView, reference, loader);
    }

    private static void loadReference(Context context, ImageView imageView, StorageReference reference, View loader) {
        if (reference == null) {
            // A null reference returns before any listener is added, so a passed loader stays
            // visible.
            return;
        }
        File imageDir = new File(context.getCacheDir(), "images");
        imageDir.mkdirs();
        // The name comes from the hash of the reference's string; for example, hash 255 gives
        // img_ff. The same reference always maps to the same file, which getFile writes over.
        File imageFile = new File(imageDir, "img_" + Integer.toHexString(reference.toString().hashCode()));
        reference.getFile(imageFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Task listeners added without an executor run on the main thread, so the
                        // view can be changed here.
                        showFile(imageView, imageFile);
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure only the loader is hidden; the image keeps whatever it showed
                        // before.
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private static void showFile(ImageView imageView, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file that can't be decoded gives null and leaves the current image in place.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
