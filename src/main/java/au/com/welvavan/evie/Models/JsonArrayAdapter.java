/*
 * Binds a JSON array to a list view. The count and items come straight from the array, each row's
 * id is its position, and getView fills the platform's two-line row.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One two-line row per entry of a JSON array: an object shows its "title" and "subtitle", any
 * other value is shown as text.
 */
public class JsonArrayAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray items;

    public JsonArrayAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled one is given. A recycled row keeps its earlier
        // text, so both lines are always set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) convertView.findViewById(android.R.id.text2);
        Object item = items.opt(position);
        if (item instanceof JSONObject) {
            title.setText(((JSONObject) item).optString("title"));
            subtitle.setText(((JSONObject) item).optString("subtitle"));
        } else {
            // opt returns null for a position past the end, which shows as an empty title.
            title.setText(item == null ? "" : item.toString());
            subtitle.setText("");
        }
        // Hides an empty subtitle so one-line entries leave no blank second line. An object
        // without "subtitle" gives "" from optString.
        subtitle.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
