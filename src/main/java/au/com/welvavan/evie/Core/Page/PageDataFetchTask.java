/*
 * Requests a server content page's JSON and passes the response to the page after hiding its
 * loading indicator; the page treats null as a failure.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class PageDataFetchTask extends JsonCallback {

    final ServerContentPage page;

    PageDataFetchTask(ServerContentPage page, String url) {

        super(url);

        this.page = page;
    }

    @Override
    public void onResponse(JSONObject rootObject) {

        page.hideLoading();
        page.handlePageResponse(rootObject);
    }
}
