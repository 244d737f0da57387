package au.com.welvavan.evie.Core.activity;

import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * Sign-in dialog shown by openCommentById when comments need login; once the user is signed in
 * the comment opens.
 */
class CommentTask extends ConfirmDialog {

    private final BaseActivity activity;
    private final String commentId;

    CommentTask(BaseActivity activity, Context context, String commentId) {
        super(context);
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    protected void onConfirmed(boolean confirmed) {
        if (confirmed) {
            activity.refreshMenu();
            activity.openCommentById(commentId);
        }
    }
}
