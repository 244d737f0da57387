/*
 * Handles the server's JSON reply to a kiosk check-in. It hides the progress spinner first, then
 * shows a failure message, a check-in message, or a success message that may be followed by the
 * kiosk's page.
 */
package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * The reply to a kiosk check-in: on success a large message, then the page of the kiosk's module
 * when the server names one.
 */
class KioskTask extends JsonCallback {
    final BaseActivity activity;

    KioskTask(BaseActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideProgress();
        // A null reply is reported as a failed contact with the server.
        if (response == null) {
            activity.showMessage("Error", "Unable to contact the server");
        } else if (response.optInt("response") == 200) {
            activity.showLargeMessage("Checked In", response.optString("message"), R.drawable.icon_tick, true);
            int templateId = response.optInt("templateId");
            int moduleId = response.optInt("moduleId");
            // optInt gives 0 for a missing key, so both ids must be present and non-zero before a
            // page opens. For example, templateId 5 with no moduleId shows only the message.
            if (templateId != 0 && moduleId != 0) {
                DocumentRouter.openPage(activity, activity, templateId, moduleId, null, 0, 0);
            }
        } else {
            activity.showMessage("Check In", response.optString("message", "Invalid QR Code"));
        }
    }
}
