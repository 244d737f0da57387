package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import au.com.welvavan.evie.Models.profile.ProfileCache;

/**
 * Signs the user out of the current project: the stored profile loses its token, the cached
 * profile object and points go, the in-memory user state is reset and web sessions are dropped.
 * Runs while AppConfig still holds the project being left.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        ProfileStore profile = new ProfileStore();
        profile.load(context, config.token);
        if (profile.profileId.length() > 0) {
            ProfileCache.clear(context, profile.profileId);
        }
        profile.token = "";
        profile.save(context);

        config.profileId = "";
        config.loggedIn = false;
        config.setProfile(null);
        config.setLevel(0);

        CookieManager cookies = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookies.removeAllCookies(null);
        } else {
            cookies.removeAllCookie();
        }
    }
}
