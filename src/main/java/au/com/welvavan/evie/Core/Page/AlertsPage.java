/*
 * Shows a list of alerts fetched from the server. populateLayout shows the loading indicator and
 * starts an AlertsFetchTask. That task later calls populateAlerts with the array, or with null
 * when loading failed.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertsPage extends ScrollingDetailFragment {

    void populateAlerts(JSONArray alertData) {

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();

        // Null means the fetch failed, unlike an empty array, which shows No Alerts.
        if (alertData == null) {

            showEmptyMessageWithImage(null, "Unable to load Alerts", R.drawable.no_data);

        } else {

            if (alertData.length() == 0) {

                showEmptyMessageWithImage(null, "No Alerts", R.drawable.no_data);

            } else {
                try {
                    for (int i = 0; i < alertData.length(); i++) {
                        // Spacers go between alerts, never before the first one.
                        if (i > 0)
                            builder.addSpacer();

                        JSONObject alert = alertData.getJSONObject(i);

                        builder.addHeading(alert.getString("headline"), false, true);
                        builder.addSubtitle(alert.getString("time"), true);
                        builder.addText(alert.getString("body"));
                    }
                } catch (JSONException jsonEx) {}

                builder.finish();

                // The layout animation plays only on the first load.
                if (animateOnLoad) {
                    contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                    animateOnLoad = false;
                }
            }
        }
    }

    @Override
    public void populateLayout(RelativeLayout ll) {

        super.populateLayout(ll);

        showLoading();

        new AlertsFetchTask(this, getActivity()).execute();
    }
}
