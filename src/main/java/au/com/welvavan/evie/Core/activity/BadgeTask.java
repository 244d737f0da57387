package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * The reply to a scanned badge code: an earned badge shows as a large message, anything else
 * (already earned, unknown, no reply) as a plain message.
 */
class BadgeTask extends JsonCallback {
    final BaseActivity activity;

    BadgeTask(BaseActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideProgress();
        if (response == null) {
            activity.showMessage("Error", "Unable to contact the server");
        } else if (response.optInt("response") == 200) {
            activity.showLargeMessage("Badge", response.optString("message"), R.drawable.icon_tick, true);
        } else {
            activity.showMessage("Badge", response.optString("message", "Invalid QR Code"));
        }
    }
}
