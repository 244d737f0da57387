package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Lets the user pick a photo to go with the comment.
 */
class AttachPhotoClickListener implements View.OnClickListener {
    final CommentActivity owner;

    AttachPhotoClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(v);
        owner.selectImage();
    }
}
