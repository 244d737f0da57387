package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * The reply to a scanned access code: the scanned person's profile opens; an unknown code or no
 * reply gives a message.
 */
class ScanTask extends JsonCallback {
    final BaseActivity activity;

    ScanTask(BaseActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideProgress();
        if (response == null) {
            activity.showMessage("Error", "Unable to contact the server");
        } else if (response.optInt("response") == 200) {
            activity.openDelegate(response.optString("publicId", null));
        } else {
            activity.showMessage("Scan", response.optString("message", "Invalid QR Code"));
        }
    }
}
