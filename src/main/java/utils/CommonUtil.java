/*
 * Stateless UI helpers that take an Activity or Context: snackbar and toast messages, setting or
 * clearing window flag bits, opening the app's store page, hiding the soft keyboard, and reading
 * the installed version code. hideKeyboard delegates to hideSoftKeyBoardOnTabClicked after finding
 * a view to use.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class CommonUtil {

    public static void showSnackbar(Activity activity, String message) {
        // A null activity or message shows nothing, with no error.
        if (activity == null || message == null) {
            return;
        }
        // android.R.id.content is the root of every activity's content, so this works with any
        // layout.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void toastShow(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // OR turns on only the given bits and keeps the others.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears only the given bits. For example, flags 0b1010 with
            // bits 0b0010 become 0b1000.
            winParams.flags &= ~bits;
        }
        // Changes to the LayoutParams take effect only once they are set back on the window.
        win.setAttributes(winParams);
    }

    /**
     * Opens the app's page in the Play Store (rating / update).
     */
    public static void redirectForAppRating(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: scheme is handled by the store app. Without one,
            // ActivityNotFoundException leads to the web page of the same package instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void hideSoftKeyBoardOnTabClicked(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of a view in the window that holds the
        // keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, a new view stands in, so the call below always gets a
            // non-null view.
            view = new View(activity);
        }
        hideSoftKeyBoardOnTabClicked(activity, view);
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode of this app's own package.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found.
            return 0;
        }
    }
}
