/*
 * JSON callback for the sessions request that hands each response, unchanged, to the owning page's
 * handleSessionsResponse.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class SessionsCallback extends JsonCallback {

    final SessionListPage page;

    SessionsCallback(SessionListPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject result) {
        page.handleSessionsResponse(result);
    }

}
