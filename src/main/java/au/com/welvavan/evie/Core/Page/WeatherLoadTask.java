package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.tasks.JsonArrayListLoader;

import java.util.ArrayList;

import org.json.JSONObject;

class WeatherLoadTask extends JsonArrayListLoader {
    final WeatherPage page;
    WeatherLoadTask(WeatherPage page, Context context, ArrayList items) {
        super(context, items);
        this.page = page;
    }

    @Override
    public void onResult(ArrayList<JSONObject> jsonArray) {
        page.hideLoading();
        // The result may be null or empty; showForecasts then shows the error header.
        page.forecasts = jsonArray;
        page.showForecasts();
    }
}
