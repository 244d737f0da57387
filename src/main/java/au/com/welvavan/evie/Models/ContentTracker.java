/*
 * Counts how often each module was viewed and records the time of the last view. The counts are
 * kept in a private preferences file separate from the default settings, per project, template and
 * module.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the views of each module (pages opened, sponsor banners tapped) on this device. */
public final class ContentTracker {

    private static final String PREFS = "content_views";

    private ContentTracker() {
    }

    public static void track(Context context, int templateId, int moduleId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The key "projectId:templateId:moduleId" holds the count; the same key plus ":last" holds
        // the time in milliseconds.
        String key = AppConfig.getInstance(context).projectId + ":" + templateId + ":" + moduleId;
        prefs.edit()
                .putInt(key, prefs.getInt(key, 0) + 1)
                .putLong(key + ":last", System.currentTimeMillis())
                .apply();
    }
}
