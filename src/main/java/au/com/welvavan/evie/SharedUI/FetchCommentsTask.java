package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Fetches the comments of the screen's item or status and shows them.
 */
class FetchCommentsTask extends JsonCallback {
    final CommentActivity owner;

    FetchCommentsTask(CommentActivity owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null && !owner.isFinishing()) {
            owner.showComments(response);
        }
    }
}
