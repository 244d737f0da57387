package au.com.welvavan.evie.Models.profile;

import android.content.Context;
import android.content.SharedPreferences;

/** The server's profile object and points of each signed-in profile, kept for later starts. */
public final class ProfileCache {

    private static final String PREFS = "profile_cache";

    private ProfileCache() {
    }

    public static void saveProfileObject(Context context, String profileId, String json) {
        prefs(context).edit().putString(profileId + ".object", json).apply();
    }

    public static void savePoints(Context context, String profileId, String points) {
        prefs(context).edit().putString(profileId + ".points", points).apply();
    }

    /** The stored profile object's JSON text, "" when none. */
    public static String loadProfileObject(Context context, String profileId) {
        return prefs(context).getString(profileId + ".object", "");
    }

    /** The stored points, "" when none. */
    public static String loadPoints(Context context, String profileId) {
        return prefs(context).getString(profileId + ".points", "");
    }

    public static void clear(Context context, String profileId) {
        prefs(context).edit().remove(profileId + ".object").remove(profileId + ".points").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
