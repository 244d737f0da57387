package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * Fades out an auto-closing large message when its time is up.
 */
class DelayedHide implements Runnable {
    final BaseActivity activity;
    final View view;

    DelayedHide(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.fadeOutAndRemove(view);
    }
}
