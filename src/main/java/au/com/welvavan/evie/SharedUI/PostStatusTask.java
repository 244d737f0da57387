package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Posts a text status; the reply ends the send.
 */
class PostStatusTask extends JsonCallback {
    final PostStatusActivity owner;

    PostStatusTask(PostStatusActivity owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        onStatusSent(owner, response);
    }

    /**
     * Ends a text post or a photo upload: with a reply of 200 the feed is marked for a reload and
     * the composer closes, otherwise the user may try again.
     */
    static void onStatusSent(PostStatusActivity owner, JSONObject response) {
        owner.isSending = false;
        if (owner.isFinishing()) {
            return;
        }
        if (response != null && response.optInt("response") == 200) {
            owner.onStatusPosted();
            owner.markFeedRefresh();
        } else {
            owner.onStatusFailed();
        }
    }
}
