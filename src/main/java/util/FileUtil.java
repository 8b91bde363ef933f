package util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes a question's feedback html to <path>/feedback.html for the feedback dialog's WebView. */
public class FileUtil {

    public static void createAndWriteHtml(String html, String path) {
        try (FileWriter writer = new FileWriter(new File(path, "feedback.html"))) {
            writer.write(html == null ? "" : html);
        } catch (IOException e) {
            Log.e("FileUtil", "can't write feedback.html: " + e);
        }
    }
}
