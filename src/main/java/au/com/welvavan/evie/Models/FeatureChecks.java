package au.com.welvavan.evie.Models;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** Whether notification categories can be chosen: the project offers them and the device shows notifications. */
public final class FeatureChecks {

    /** The project's feature flag for notification categories (its label has the same number). */
    private static final int NOTIFICATION_CATEGORIES = 4016;

    private FeatureChecks() {
    }

    public static boolean isEnabled(Context context) {
        return AppConfig.getInstance(context).isEnabled(NOTIFICATION_CATEGORIES)
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
