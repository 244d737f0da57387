/*
 * Shows weather in two modes. A summary page has one block per loaded forecast, each with a button
 * that opens a detail page. A detail page has a forecastData object and lists each day from its
 * "daily" data. populateLayout picks the mode: daily view when forecastData is set,
 * WeatherLoadTask when nothing is loaded yet, otherwise it reuses the loaded forecasts. Detail
 * pages are created by handleAction, which calls setForecastData before the page is laid out.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EventDetailsFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherPage extends ScrollingDetailFragment {
    /**
     * One location's forecast, set through setForecastData on detail pages and null on the summary
     * page.
     */
    JSONObject forecastData;

    /**
     * Loaded forecast objects, each read for "currently", "daily" and "moduleId". Button tags
     * index into this list.
     */
    ArrayList<JSONObject> forecasts;

    @SuppressLint("SimpleDateFormat")
    private void showDailyForecast() {
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();

        try {
            JSONObject daily = this.forecastData.getJSONObject("daily");
            JSONArray forecasts = daily.getJSONArray("data");

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            // Formatting in GMT after adding the location's offset makes the weekday local to the
            // forecast location rather than the device.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The offset is read in hours.
            double offset = this.forecastData.getDouble("offset");

            for(int i=0; i<forecasts.length(); i++) {
                JSONObject forecast = forecasts.getJSONObject(i);
                double timestamp = forecast.getLong("time");
                // The time is in seconds, so hours × 3600 are added. For example, an offset of 10
                // adds 36000 s, which turns 20:00 GMT into the next day's weekday.
                timestamp += (60.0 * offset) * 60.0;
                Date date = new Date((long)(timestamp * 1000.0));
                String dayStr = sdf.format(date);
                builder.addHeading(dayStr, false, true);
                builder.addSubtitle(forecast.getString("summary"), true);
                builder.addDetailRow(inflater, "Min:\nMax:\nHumidity:  ",
                        String.format("%s\n%s\n%s",
                                EventDetailsFormatter.formatTemperature(forecast.getString("temperatureMin")),
                                EventDetailsFormatter.formatTemperature(forecast.getString("temperatureMax")),
                                EventDetailsFormatter.formatPercent(forecast.getDouble("humidity"))),
                        EventDetailsFormatter.getWeatherIcon(forecast.getString("icon")));
                // Dividers go only between days, not after the last one.
                if (i + 1 < forecasts.length()) {
                    builder.addDivider();
                }
            }
        } catch(JSONException e) {
            // A missing key stops the loop. Days already added stay, and the error heading follows
            // them.
            builder.addHeading("Error building forecast", false, true);
        }
        builder.finish();
    }

    /**
     * forecastIdx is the tag from the summary page's button, matching the loop index in
     * showForecasts.
     */
    void handleAction(int forecastIdx) {
        ModuleInfo info = DocumentRouter.loadLayout(getActivity(), this.template.childTemplateId);
        // A child template with no layout makes the tap do nothing.
        if(info != null) {
            JSONObject forecast = this.forecasts.get(forecastIdx);
            WeatherPage page = new WeatherPage();
            // The module comes with the forecast, so an item whose forecast failed shifts nothing.
            page.setLayout(info, forecast.optInt("moduleId"));
            page.setForecastData(forecast);
            // The detail page is pushed one index above this page.
            getModuleActivity().addPage(page, this.pageIndex + 1, true);
        }
    }

    public void showForecasts() {
        // The load may finish after the fragment is detached, in which case nothing is drawn.
        if(getActivity() != null) {
            ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
            builder.begin();
            // A null or empty result shows a single error heading.
            if(this.forecasts == null || this.forecasts.size() < 1) {
                builder.addHeading("Error loading weather.", false, true);
            } else {
                try {
                    DayDetailClickListener itemClickListener = new DayDetailClickListener(this);
                    AppConfig config = AppConfig.getInstance(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());

                    for (int i = 0; i < this.forecasts.size(); i++) {
                        JSONObject forecastData = this.forecasts.get(i);

                        JSONObject current = forecastData.getJSONObject("currently");
                        JSONObject daily = forecastData.getJSONObject("daily");
                        JSONArray daylyForecasts = daily.getJSONArray("data");
                        // The first entry of "daily" data is taken as today for the min and max
                        // values.
                        JSONObject todayForecast = daylyForecasts.getJSONObject(0);

                        String tempData = String.format("%s\n%s\n%s",
                                EventDetailsFormatter.formatTemperature(current.getString("temperature")),
                                EventDetailsFormatter.formatTemperature(todayForecast.getString("temperatureMin")),
                                EventDetailsFormatter.formatTemperature(todayForecast.getString("temperatureMax")));

                        // The heading is config text field 1 of the child template, looked up by
                        // the forecast's own moduleId.
                        builder.addHeading(config.getText(template.childTemplateId, forecastData.getInt("moduleId"), 1), false, true);

                        builder.addSubtitle(current.getString("summary"), true);
                        builder.addDetailRow(inflater, "Current:  \nMin:\nMax:", tempData, EventDetailsFormatter.getWeatherIcon(current.getString("icon")));
                        // Tag i ties the button to forecasts[i] through DayDetailClickListener.
                        builder.addButton(inflater, "View detailed forecast", i, "bi_13.png", itemClickListener);
                        builder.addDivider();
                    }
                    // This button has a null tag and its own listener, so it never reaches
                    // handleAction.
                    builder.addButton(inflater, "Powered by Forecast", null, "bi_34.png",  new ForecastLinkClickListener(this));
                    builder.finish();
                } catch (JSONException e1) {
                    // Blocks built before the failing forecast stay on screen, and the error
                    // heading is added after them.
                    e1.printStackTrace();
                    builder.addHeading("Error loading weather.", false, true);
                    builder.finish();
                }
            }
        }
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        // forecastData is checked first, so a detail page never starts a load.
        if(this.forecastData != null) {
            this.showDailyForecast();
        } else if(this.forecasts == null) {
            showLoading();
            new WeatherLoadTask(this, getActivity(), this.filteredItems).execute();

        } else {
            showForecasts();
        }
    }

    public void setForecastData(JSONObject forecastData) {
        this.forecastData = forecastData;
    }
}
