package au.com.welvavan.evie.Models;

import android.content.Context;

/** What the server is told about this device. */
public class DeviceInfo {

    /** The platform sent as "deviceType" when the device registers. */
    public static final String deviceType = "android";

    /** Preference under which a push service keeps this device's registration id. */
    public static final String KEY_PUSH_ID = "KEY_PUSH_ID";

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** The push registration id, "" while the device has none. */
    public String getPushId() {
        return DisplayUtils.getPreference(context, KEY_PUSH_ID);
    }
}
