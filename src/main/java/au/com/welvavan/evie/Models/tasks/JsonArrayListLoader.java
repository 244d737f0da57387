package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.network.JsonCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches one JSON object per item, from the address in the item's field 2, and hands the list to
 * onResult on the UI thread. Each object is given the item's "moduleId"; items whose fetch fails
 * are left out. The list is null when every fetch failed.
 */
public abstract class JsonArrayListLoader extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

    private final Context context;
    private final ArrayList<ListItem> items;

    public JsonArrayListLoader(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    protected ArrayList<JSONObject> doInBackground(Void... params) {
        if (items == null) {
            return null;
        }
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<JSONObject> results = new ArrayList<JSONObject>();
        for (ListItem item : items) {
            try {
                String url = config.getText(item.getTemplateId(), item.getModuleId(), 2);
                JSONObject json = new JSONObject(JsonCallback.fetch(url, null));
                json.put("moduleId", item.getModuleId());
                results.add(json);
            } catch (Exception e) {
                // this item is left out
            }
        }
        return results.isEmpty() && !items.isEmpty() ? null : results;
    }

    @Override
    protected void onPostExecute(ArrayList<JSONObject> result) {
        onResult(result);
    }

    public abstract void onResult(ArrayList<JSONObject> results);
}
