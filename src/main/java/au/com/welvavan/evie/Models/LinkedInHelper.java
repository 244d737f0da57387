package au.com.welvavan.evie.Models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens LinkedIn profiles: by member id in the LinkedIn app, or by profile address.
 */
public final class LinkedInHelper {

    private LinkedInHelper() {
    }

    /** Opens a member id in the LinkedIn app: as a member profile, or by the id alone. */
    public static void openProfile(Context context, boolean useProfileId, int profileId) {
        open(context, useProfileId ? "linkedin://profile/" + profileId : "linkedin://" + profileId);
    }

    /** Opens a profile address with whatever handles it (the LinkedIn app or a browser). */
    public static void openProfile(Context context, String url) {
        open(context, url);
    }

    static void open(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Unable to open LinkedIn Profile", Toast.LENGTH_SHORT).show();
        }
    }
}
