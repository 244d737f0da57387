package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * Registers the device for the signed-in (or just signed-out) user before the app leaves the
 * project. The caller clears the project's registration flag, so the launcher registers again.
 */
class DeviceRegistrationTask extends JsonCallback {
    final BaseActivity activity;

    DeviceRegistrationTask(BaseActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("Device registration: " + (response == null ? "no reply" : response.optInt("response")));
    }
}
