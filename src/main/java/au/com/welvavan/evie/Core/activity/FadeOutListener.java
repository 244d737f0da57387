package au.com.welvavan.evie.Core.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes a faded-out view off the screen once its fade ends.
 */
class FadeOutListener extends AnimatorListenerAdapter {
    final BaseActivity activity;
    final View view;

    FadeOutListener(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.removeFromParent(view);
    }
}
