package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a JSON array and hands it to onArrayLoaded on the UI thread, or null when the request
 * failed or the reply is not an array. The Context constructor fetches the project's alerts; the
 * other array requests build on the address constructor.
 */
public abstract class ArrayFetchTask extends AsyncTask<Void, Void, JSONArray> {

    /** The project's alerts, asked for with the base request body. */

    protected final String url;
    private final JSONObject body;

    public ArrayFetchTask(Context context) {
        this(AppConstants.ALERTS_URL, AppConfig.createRequest(context));
    }

    /** A null body GETs the address, otherwise the body is POSTed as JSON. */
    protected ArrayFetchTask(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            return new JSONArray(JsonCallback.fetch(url, body == null ? null : body.toString()));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        onArrayLoaded(result);
    }

    public abstract void onArrayLoaded(JSONArray array);
}
