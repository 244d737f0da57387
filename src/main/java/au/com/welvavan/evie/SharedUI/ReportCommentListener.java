/*
 * Reports one comment when its action is clicked: the request built for the owner screen carries
 * the comment's id, and the server's reply decides between a thank-you toast and the owner's error
 * dialog.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.feed.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the comment to the event's organisers.
 */
class ReportCommentListener implements View.OnClickListener {
    final CommentActivity owner;
    final Comment comment;

    ReportCommentListener(CommentActivity owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject params = AppConfig.createRequest(owner);
            // The comment is fixed when the listener is made, so each comment's action needs its
            // own listener.
            params.put("commentId", comment.commentId);
            new JsonCallback(AppConstants.REPORT_COMMENT_URL) {
                @Override
                public void onResponse(JSONObject response) {
                    // Only a reply whose "response" field is 200 counts as reported; a null reply
                    // or any other code falls to the error branch.
                    if (response != null && response.optInt("response") == 200) {
                        Toast.makeText(owner, "Thank you. The comment has been reported.", Toast.LENGTH_LONG).show();
                    } else if (!owner.isFinishing()) {
                        owner.showErrorDialog();
                    }
                }
            }.execute(params);
        } catch (JSONException e) {
            // A request that cannot be built is shown like a failed one, and nothing is sent.
            owner.showErrorDialog();
        }
    }
}
