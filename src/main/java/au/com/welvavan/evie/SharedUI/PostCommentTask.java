package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Posts a text comment; the reply ends the send.
 */
class PostCommentTask extends JsonCallback {
    final CommentActivity owner;

    PostCommentTask(CommentActivity owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        onCommentSent(owner, response);
    }

    /**
     * Ends a text post or a photo upload: with a reply of 200 the composer is cleared and the list
     * reloaded, otherwise the error dialog shows and the text stays for another try.
     */
    static void onCommentSent(CommentActivity owner, JSONObject response) {
        owner.isSending = false;
        if (owner.isFinishing()) {
            return;
        }
        owner.hideSendingIndicator();
        if (response != null && response.optInt("response") == 200) {
            owner.resetComposer();
            owner.loadComments();
        } else {
            owner.showErrorDialog();
        }
    }
}
