package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

class PageJsonCallback extends JsonCallback {
    final PageInfo page;
    PageJsonCallback(PageInfo page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        // When getActivity() is null, the result is dropped. A null object is still passed to
        // pageJsonCallback.
        if(page.getActivity() != null) {
            page.hideLoading();
            page.pageJsonCallback(jsonObj);
        }
    }
}
