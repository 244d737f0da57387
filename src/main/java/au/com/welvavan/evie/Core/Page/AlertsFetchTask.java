/*
 * Fetches the alerts array and hands it to its AlertsPage, hiding the loading indicator first.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.network.ArrayFetchTask;

import org.json.JSONArray;

class AlertsFetchTask extends ArrayFetchTask {

    final AlertsPage page;

    AlertsFetchTask(AlertsPage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public void onArrayLoaded(JSONArray alertData) {

        // Skips the update when the page no longer has an activity, such as after the user has
        // left it.
        if (page.getActivity() != null) {
            page.hideLoading();
            page.populateAlerts(alertData);
        }
    }
}
