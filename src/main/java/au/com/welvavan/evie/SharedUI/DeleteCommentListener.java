/*
 * Adds the comment's id to the common request fields from AppConfig.createRequest and sends them
 * to the delete address. A reply whose "response" field is 200 reloads the comments through the
 * owner. Any other reply, a null reply or a failure to build the request shows the owner's error
 * dialog.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.feed.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one of the user's own comments, then reloads the list.
 */
class DeleteCommentListener implements View.OnClickListener {
    final CommentActivity owner;
    final Comment comment;

    DeleteCommentListener(CommentActivity owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject params = AppConfig.createRequest(owner);
            params.put("commentId", comment.commentId);
            new JsonCallback(AppConstants.DELETE_COMMENT_URL) {
                @Override
                public void onResponse(JSONObject response) {
                    // The reply can arrive after the screen was closed; nothing is reloaded or
                    // shown then.
                    if (owner.isFinishing()) {
                        return;
                    }
                    // optInt gives 0 for a missing field, so a reply without "response" counts as
                    // a failure.
                    if (response != null && response.optInt("response") == 200) {
                        owner.loadComments();
                    } else {
                        owner.showErrorDialog();
                    }
                }
            }.execute(params);
        } catch (JSONException e) {
            owner.showErrorDialog();
        }
    }
}
