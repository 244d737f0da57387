/*
 * Pushes each animated value, 0 to 1, into ANLoadingView.progress and redraws, so the circle's
 * radius follows the animator.
 */
package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;

class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ANLoadingView view;
    
    LoadingUpdateListener(ANLoadingView view){
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        view.progress = (Float)animation.getAnimatedValue();
        view.invalidate();
    }
}
