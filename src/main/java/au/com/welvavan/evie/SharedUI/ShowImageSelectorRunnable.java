package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Fades in the photo preview panel once it has been laid out.
 */
class ShowImageSelectorRunnable implements Runnable {
    final CommentActivity owner;

    ShowImageSelectorRunnable(CommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        View panel = owner.imageSelectorLayout;
        // Gone already when the photo was removed within the delay.
        if (panel != null) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f).setDuration(300).start();
        }
    }
}
