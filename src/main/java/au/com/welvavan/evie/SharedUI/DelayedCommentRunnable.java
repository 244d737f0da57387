package au.com.welvavan.evie.SharedUI;

/**
 * Starts the upload of a comment with a photo once the sending overlay is showing.
 */
class DelayedCommentRunnable implements Runnable {
    final CommentActivity owner;
    final String text;

    DelayedCommentRunnable(CommentActivity owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.postComment(text);
    }
}
