package au.com.welvavan.evie.Models.network;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * A JSON array GET that keeps the last array fetched from each address for this run. With lazyload
 * a kept array is used without asking the server again; a failed fetch falls back to the kept
 * array when there is one.
 */
public abstract class CachedFetchTask extends ArrayFetchTask {

    private static final HashMap<String, JSONArray> cache = new HashMap<String, JSONArray>();

    private final boolean lazyload;

    public CachedFetchTask(String url, boolean lazyload) {
        super(url, null);
        this.lazyload = lazyload;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        synchronized (cache) {
            if (lazyload && cache.containsKey(url)) {
                return cache.get(url);
            }
        }
        JSONArray result = super.doInBackground(params);
        synchronized (cache) {
            if (result != null) {
                cache.put(url, result);
            } else {
                result = cache.get(url);
            }
        }
        return result;
    }
}
