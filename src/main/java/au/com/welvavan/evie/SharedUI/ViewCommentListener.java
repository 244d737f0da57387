/*
 * Opens FullImageActivity with the author's name as "imageDesc" and, when the author has a photo
 * name, an "imageUrl" made by filling the project code into PROFILE_IMAGE_URL and appending that
 * name.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.feed.Comment;

import java.util.Locale;

/**
 * Shows the comment's author: the profile photo full size with the author's name under it.
 */
class ViewCommentListener implements View.OnClickListener {
    final CommentActivity owner;
    final Comment comment;

    ViewCommentListener(CommentActivity owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, FullImageActivity.class);
        // Without a photo name no "imageUrl" extra is added at all, rather than an address ending
        // in the bare folder.
        if (!TextUtils.isEmpty(comment.authorImage)) {
            intent.putExtra("imageUrl", String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, AppConfig.getInstance(owner).projectCode) + comment.authorImage);
        }
        intent.putExtra("imageDesc", comment.authorName);
        owner.startActivity(intent);
    }
}
