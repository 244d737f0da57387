package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.feed.Comment;

/**
 * A long press on a comment, or on the status shown as the header, opens its action sheet.
 */
class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final CommentActivity owner;

    CommentLongClickListener(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Comment)) {
            // the status header carries its comment as the view's tag
            item = view.getTag();
        }
        if (item instanceof Comment) {
            owner.showCommentMenu((Comment) item);
            return true;
        }
        return false;
    }
}
