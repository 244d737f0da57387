package au.com.welvavan.evie.Models;

import android.util.Log;

/** Diagnostic output of server exchanges; long replies are split so none is cut off. */
public final class DebugLog {

    private static final String TAG = "EvieDebug";
    private static final int CHUNK = 4000;

    private DebugLog() {
    }

    public static void log(String message) {
        String text = message == null ? "(no message)" : message;
        for (int start = 0; start < text.length() || start == 0; start += CHUNK) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
