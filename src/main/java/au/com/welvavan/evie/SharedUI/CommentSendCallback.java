/*
 * Ends a photo comment upload the same way as a text post: success and failure both go through
 * PostCommentTask.onCommentSent, so the sending flag is cleared either way.
 */
package au.com.welvavan.evie.SharedUI;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the upload of a comment with a photo.
 */
class CommentSendCallback extends TextHttpResponseHandler {
    final CommentActivity owner;

    CommentSendCallback(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject response = null;
        try {
            // A body that does not parse leaves response null, which onCommentSent handles like a
            // failed send and answers with the error dialog.
            response = new JSONObject(responseString);
        } catch (JSONException e) {
            // not JSON: handled as a failed send
        }
        PostCommentTask.onCommentSent(owner, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        PostCommentTask.onCommentSent(owner, null);
    }
}
