package au.com.welvavan.evie.Models;

import android.animation.Animator;

/**
 * Swaps the loading view's dark and light colours each time its growing circle starts over.
 */
final class LoadingAnimatorListener implements Animator.AnimatorListener {

    final ANLoadingView view;

    LoadingAnimatorListener(ANLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        view.darkMode = !view.darkMode;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
