package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONArray;

/** The versions of the installed project data, as the server numbered them ([0] = content). */
public final class DataVersions {

    private static final String KEY = "KEY_DATA_VERSIONS";

    private DataVersions() {
    }

    /** The stored versions; {0} when no data is installed. */
    public static int[] load(Context context) {
        try {
            JSONArray array = new JSONArray(DisplayUtils.getPreference(context, KEY));
            if (array.length() > 0) {
                int[] versions = new int[array.length()];
                for (int i = 0; i < versions.length; i++) {
                    versions[i] = array.optInt(i);
                }
                return versions;
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return new int[] {0};
    }

    public static void save(Context context, JSONArray versions) {
        DisplayUtils.savePreference(context, KEY, versions == null ? new JSONArray() : versions);
    }
}
