package au.com.welvavan.evie.Models.network;

import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POSTs a configuration object to a list address and turns the JSON array it replies with into
 * list items: each object gives moduleId, templateId, id (a public id), title, subtitle, detail,
 * image and selected. A failed request gives null.
 */
public abstract class ArrayCallback extends ArrayFetchTask {

    public ArrayCallback(String jsonFile, JSONObject config) {
        super(jsonFile, config);
    }

    @Override
    public final void onArrayLoaded(JSONArray array) {
        if (array == null) {
            onArticlesLoaded(null);
            return;
        }
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            ListItem item = new ListItem(entry.optInt("moduleId"), entry.optInt("templateId"));
            item.id = entry.optString("id");
            item.title = entry.optString("title");
            item.subtitle = entry.optString("subtitle");
            item.detail = entry.optString("detail");
            item.imageName = entry.optString("image");
            item.selected = entry.optBoolean("selected");
            items.add(item);
        }
        onArticlesLoaded(items);
    }

    /** The parsed items, or null when the list could not be loaded. */
    public abstract void onArticlesLoaded(ArrayList<ListItem> items);
}
