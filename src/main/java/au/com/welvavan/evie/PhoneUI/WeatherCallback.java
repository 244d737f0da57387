/*
 * Turns a JSON weather response into a one-line summary on the menu fragment, storing it in
 * weatherSummary and showing it in weatherText. A null response or any missing field shows a fixed
 * failure message instead.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherCallback extends JsonCallback {
	final PhoneMenuFragment owner;

	WeatherCallback (PhoneMenuFragment menuFragment, String url) {
		super(url);
		this.owner = menuFragment;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResponse(JSONObject response) {
		if (response == null) {
			owner.weatherText.setText("Unable to load weather");
			return;
		}
		JSONObject curWeather;
		try {
			curWeather = response.getJSONArray("weather").getJSONObject(0);
			// Kelvin to Celsius
			float tempC = (float)(response.getJSONObject("main").getDouble("temp") - 273.15);
			// The temperature is truncated, not rounded: 295.65 K gives 22.5 °C and is shown as
			// 22°C.
			owner.weatherSummary = AppConfig.getInstance(owner.getActivity()).getText(11, 1, 1) + " " + (int)tempC + "°C" + " - " + curWeather.getString("description");
			owner.weatherText.setText(owner.weatherSummary);
		}
		catch (JSONException e) {
			owner.weatherText.setText("Unable to load weather");
		}

	}
}
