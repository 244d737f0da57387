package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Sends what is typed, with the attached photo if there is one.
 */
class SendCommentClickListener implements View.OnClickListener {
    final CommentActivity owner;

    SendCommentClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendComment(owner.commentText.getText().toString().trim());
    }
}
