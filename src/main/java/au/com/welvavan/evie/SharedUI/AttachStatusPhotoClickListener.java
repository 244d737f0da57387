package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Lets the user pick a photo to go with the status.
 */
class AttachStatusPhotoClickListener implements View.OnClickListener {
    final PostStatusActivity owner;

    AttachStatusPhotoClickListener(PostStatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(v);
        owner.selectImage();
    }
}
