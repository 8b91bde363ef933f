/*
 * Shared helpers used across the app: network state through ConnectivityManager, whether a book's
 * folder exists under the app's files folder, an e-mail format check and a random opaque colour.
 * The list of books waiting to be downloaded and the service-running flag are static fields. They
 * therefore hold one value per process, shared by every caller, until a setter replaces them.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shared checks: network state, downloaded books, the list of books waiting for the download scheduler.
 */
public class CheckAll {

    /**
     * The getter hands out this live list, so a caller that adds to it changes the shared list.
     * setListNeedToDownload replaces the list instead of editing it.
     */
    private static List<Object> listNeedToDownload = new ArrayList<>();
    private static boolean isServiceRunning;

    public static boolean isNetWorkStatusAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A book is downloaded when its folder (filesDir/bookId, unzipped from BookZip/bookId_V7.zip) exists.
     */
    public static boolean checkDownLoadBookS(Context context, String bookId) {
        // A null id counts as not downloaded.
        if (bookId == null) {
            return false;
        }
        File bookDir = new File(context.getFilesDir(), bookId);
        // A plain file named after the book id does not count; only a folder does.
        return bookDir.exists() && bookDir.isDirectory();
    }

    public static List<Object> getListNeedToDownload() {
        return listNeedToDownload;
    }

    public static void setListNeedToDownload(List<?> books) {
        // Copies the given list, so later changes to the caller's list do not show here. A null
        // argument throws NullPointerException from the ArrayList constructor.
        listNeedToDownload = new ArrayList<>(books);
    }

    public static void setIsserviceRunning(boolean running) {
        isServiceRunning = running;
    }

    public static boolean emailEdittext(TextInputEditText editText) {
        // Null text becomes "", which fails the pattern. Because of the trim, spaces around an
        // address are accepted.
        String email = editText.getText() == null ? "" : editText.getText().toString().trim();
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static int getRandom(Context context) {
        Random random = new Random();
        // Alpha is fixed at 255. nextInt(256) gives 0 to 255 for each of red, green and blue.
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
