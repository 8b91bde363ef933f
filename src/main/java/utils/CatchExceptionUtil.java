package utils;

import android.util.Log;

public class CatchExceptionUtil {

    /**
     * Reports a caught exception (logged; no crash reporter here).
     */
    public static void ExceptionSend(Throwable e) {
        Log.e("CatchExceptionUtil", "" + e, e);
    }
}
