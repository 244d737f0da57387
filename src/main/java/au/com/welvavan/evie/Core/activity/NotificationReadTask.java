package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * Tells the server a notification was read. Nothing on screen depends on the reply.
 */
class NotificationReadTask extends JsonCallback {
    final BaseActivity activity;

    NotificationReadTask(BaseActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("Notification read: " + (response == null ? "no reply" : response.optInt("response")));
    }
}
