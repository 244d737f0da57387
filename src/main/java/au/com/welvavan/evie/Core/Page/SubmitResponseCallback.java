package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * Sends the feedback answers and hands the server's reply to the page; null when none came.
 */
class SubmitResponseCallback extends JsonCallback {
    final FeedbackPage page;

    SubmitResponseCallback(FeedbackPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The page may have closed while the request was out.
        if (page.getActivity() != null) {
            page.dismissProgress();
            page.handleSubmitResponse(response);
        }
    }
}
