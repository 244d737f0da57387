/*
 * Ends a photo status upload the same way as a text post: success and failure both go through
 * PostStatusTask.onStatusSent, so the sending flag is cleared either way.
 */
package au.com.welvavan.evie.SharedUI;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the upload of a status with a photo.
 */
class UploadStatusCallback extends TextHttpResponseHandler {
    final PostStatusActivity owner;

    UploadStatusCallback(PostStatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject response = null;
        try {
            // A body that does not parse leaves response null, which onStatusSent handles like a
            // failed send and answers through onStatusFailed.
            response = new JSONObject(responseString);
        } catch (JSONException e) {
            // not JSON: handled as a failed send
        }
        PostStatusTask.onStatusSent(owner, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        PostStatusTask.onStatusSent(owner, null);
    }
}
