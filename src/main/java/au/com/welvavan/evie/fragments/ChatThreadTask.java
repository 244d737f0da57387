/*
 * Loads the user's chat threads off the UI thread. doInBackground downloads one page, pulls the
 * JSON out of each callback link in it and collects the parsed threads. onPostExecute then hands
 * the array to the fragment that started the task, or null if any step failed.
 */
package au.com.welvavan.evie.fragments;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the user's threads from the messages page: each thread is the "data" of one of its
 * "callback:" links (the JSON written into the link, HTML-escaped).
 */
class ChatThreadTask extends AsyncTask<Void, Void, JSONArray> {

    private static final String LINK = "href=\"callback:";

    final ChatFragment page;
    private final String address;

    /**
     * The address is built here, on the thread that creates the task, because building it needs
     * the fragment's activity.
     */
    ChatThreadTask(ChatFragment page) {
        this.page = page;
        Context context = page.getActivity();
        this.address = AppConstants.WEB_PAGE_URL + AppConfig.getAuthToken(context);
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        try {
            String html = JsonCallback.fetch(address, null);
            JSONArray threads = new JSONArray();
            int start = html.indexOf(LINK);
            while (start >= 0) {
                int from = start + LINK.length();
                int end = html.indexOf('"', from);
                if (end < 0) {
                    break;
                }
                String link = unescape(html.substring(from, end));
                // Parsed twice because the link is a JSON object whose "data" member is itself a
                // JSON string.
                threads.put(new JSONObject(new JSONObject(link).getString("data")));
                start = html.indexOf(LINK, end);
            }
            return threads;
        } catch (Exception e) {
            // A single malformed link loses the whole list, not just that thread.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray threads) {
        page.onThreadsLoaded(threads);
    }

    /**
     * "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" rather than a quote character.
     */
    private static String unescape(String text) {
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
