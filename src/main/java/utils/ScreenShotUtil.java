/*
 * Renders a view into a bitmap, writes it as a JPEG to a "screenshots" folder in the app's cache,
 * and shares that file through the system chooser, or only the text when there is no file.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.SkcApplication;

public class ScreenShotUtil {

    public static Bitmap getScreenShot(View view) {
        // Bitmap.createBitmap throws on a zero width or height, which a view that has not been
        // laid out has; such a view gives a 1x1 picture.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture as a JPEG in the app's cache folder; null when it can't be written.
     */
    public static File storeScreenShot(Bitmap bitmap, String fileName) {
        File dir = new File(SkcApplication.applicationContext.getCacheDir(), "screenshots");
        dir.mkdirs();
        // Reusing a file name overwrites the earlier screenshot stored under that name.
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (IOException e) {
            CatchExceptionUtil.ExceptionSend(e);
            return null;
        }
    }

    public static void shareScreenShot(Context context, File file, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (file != null) {
            intent.setType("image/*");
            // The authority has to match the FileProvider declared for the package, and the read
            // grant lets the receiving app open the content URI.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
