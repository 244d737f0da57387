package au.com.welvavan.evie.Models;

import android.util.Log;

/** The app's log, under one tag. A null message (an exception without one) is logged as such. */
public final class Logger {

    private static final String TAG = "Evie";

    private Logger() {
    }

    public static void log(String message) {
        Log.v(TAG, text(message));
    }

    public static void debug(String message) {
        Log.d(TAG, text(message));
    }

    public static void info(String message) {
        Log.i(TAG, text(message));
    }

    public static void warn(String message) {
        Log.w(TAG, text(message));
    }

    public static void error(String message) {
        Log.e(TAG, text(message));
    }

    private static String text(String message) {
        return message == null ? "(no message)" : message;
    }
}
