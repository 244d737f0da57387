package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Opens a post's photo full screen; the view's tag is the photo's file name.
 */
class ImageClickListener implements View.OnClickListener {
    final CommentActivity owner;

    ImageClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openFullImage((String) v.getTag());
    }
}
