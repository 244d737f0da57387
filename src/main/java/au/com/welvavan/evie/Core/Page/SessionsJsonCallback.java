/*
 * Handles a sessions poll response. If the fragment is still attached, it hides the spinner,
 * parses a non-null result and schedules the next poll, so a null response still keeps polling.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class SessionsJsonCallback extends JsonCallback {
    final SessionsPageFragment page;
    SessionsJsonCallback(SessionsPageFragment page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        if(page.getActivity() != null) {
            page.hideLoading();
            if (jsonObj != null) {
                page.parseSessions(jsonObj);
            }
            page.scheduleRefresh();
        }
    }
}
