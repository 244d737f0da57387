/*
 * A JSON request for the URL given at construction. Its reply is passed unchanged to loadSessions,
 * which also copes with a null reply.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

class SessionsRequest extends JsonCallback {

    final InteractiveSessionsPage page;

    SessionsRequest(InteractiveSessionsPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        page.loadSessions(response);

    }
}
