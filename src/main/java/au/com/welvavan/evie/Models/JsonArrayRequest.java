package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.ArrayFetchTask;

/**
 * GETs a JSON array from an address (a page's configured data address).
 */
public abstract class JsonArrayRequest extends ArrayFetchTask {

    public JsonArrayRequest(Context context, String url) {
        super(url, null);
    }
}
