/*
 * Takes public ids from BookmarksPage and asks the profile service for each one in turn on a
 * background thread. The successful replies go back to the page's showProfiles on the main thread.
 * A single request object is built on the calling thread and reused, with its publicId replaced
 * for each id.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.network.JsonCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the profile of each bookmarked person, one after another.
 */
class BookmarkedProfilesTask extends AsyncTask<Void, Void, ArrayList<JSONObject>> {

    final BookmarksPage page;
    private final ArrayList<String> publicIds;
    private final JSONObject request;

    BookmarkedProfilesTask(BookmarksPage page, ArrayList<String> publicIds) {
        this.page = page;
        this.publicIds = publicIds;
        this.request = AppConfig.createRequest(page.getActivity());
    }

    @Override
    protected ArrayList<JSONObject> doInBackground(Void... params) {
        ArrayList<JSONObject> profiles = new ArrayList<JSONObject>();
        for (String publicId : publicIds) {
            try {
                request.put("publicId", publicId);
                JSONObject profile = new JSONObject(JsonCallback.fetch(AppConstants.PROFILE_URL, request.toString()));
                // Only replies whose response field is 200 are kept. A failed fetch or unreadable
                // JSON is caught and that id is skipped, so the list can be shorter than publicIds
                // while keeping their order.
                if (profile.optInt("response") == 200) {
                    profiles.add(profile);
                }
            } catch (Exception e) {
                // left out of the list
            }
        }
        return profiles;
    }

    @Override
    protected void onPostExecute(ArrayList<JSONObject> profiles) {
        page.showProfiles(profiles);
    }
}
