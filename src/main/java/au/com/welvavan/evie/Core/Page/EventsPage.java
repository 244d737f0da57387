/*
 * Shows a What's On list of events fetched from a configured feed. populateLayout reads the feed
 * location from config, shows the loading indicator and starts an EventsFetchTask. That task calls
 * populateEvents with the array, or with null when loading failed. Each event becomes a heading, a
 * date line and a More Information button. This page's onClick handles that button and opens the
 * event's link.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsPage extends ScrollingDetailFragment implements View.OnClickListener {

    @SuppressLint("SimpleDateFormat")
    void populateEvents(JSONArray eventData) {

        // The fetch may finish after the page has lost its activity; nothing is drawn then.
        if (getActivity() != null) {

            if (eventData == null) {

                showEmptyMessageWithImage(null, "Unable to load What's On", R.drawable.no_data);

            } else {

                if (eventData.length() == 0) {

                    showEmptyMessageWithImage(null, "No Data", R.drawable.no_data);

                } else {

                    ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
                    builder.begin();

                    LayoutInflater inflater = getActivity().getLayoutInflater();

                    try {
                        // Feed dates arrive as year-month-day strings and are shown with an
                        // English weekday and month name, day number and year.
                        SimpleDateFormat dateFormatSQL = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        SimpleDateFormat dateFormatEvent = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);

                        for (int i = 0; i < eventData.length(); i++) {

                            // Spacers go between events only.
                            if (i > 0)
                                builder.addSpacer();

                            JSONObject eventJSON = eventData.getJSONObject(i);

                            builder.addHeading(eventJSON.getString("EventName"), false, true);

                            Date dateStart = dateFormatSQL.parse(eventJSON.getString("StartDate"));
                            Date dateEnd = dateFormatSQL.parse(eventJSON.getString("EndDate"));

                            // Both dates parse to midnight in the same time zone, so equal date
                            // strings compare equal and show one date; otherwise the line reads
                            // start - end.
                            if (dateStart.equals(dateEnd)) {
                                builder.addSubtitle(dateFormatEvent.format(dateStart), true);
                            } else {
                                builder.addSubtitle(dateFormatEvent.format(dateStart) + " - " + dateFormatEvent.format(dateEnd), true);
                            }

                            // onClick reads the link back from the clicked view's tag as a String.
                            builder.addButton(inflater, "More Information", eventJSON.getString("WebLink"), "bi_5.png", this);
                        }
                    } catch (JSONException | ParseException jsonException) {
                        builder.addHeading("Error displaying Events", false, true);
                    }

                    builder.finish();

                    // The layout animation plays only on the first load.
                    if (animateOnLoad) {
                        contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                        animateOnLoad = false;
                    }
                }
            }
        }
    }

    @Override
    public void populateLayout(RelativeLayout mainLayout) {

        super.populateLayout(mainLayout);

        AppConfig cfg = AppConfig.getInstance(getActivity());
        // The feed location is config text 2 of this page's template and module.
        String location = cfg.getText(getTemplateId(), moduleId, 2);

        showLoading();

        // The third argument is the lazyload flag passed to CachedFetchTask.
        new EventsFetchTask(this, location, true).execute();
    }

    @Override
    public void onClick(View v) {

        // Any failure, including a tag that is not a String, ends in the short error toast.
        try {
            String url = (String) v.getTag();
            ActionLauncher.openUrl(getActivity(), url);
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Error loading website", Toast.LENGTH_SHORT).show();
        }
    }
}
