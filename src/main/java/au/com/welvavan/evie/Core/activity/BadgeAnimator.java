/*
 * Pops a badge into view when run. The badge is made visible at 10% scale and turned -90 degrees,
 * then animates to full size and upright. The overshoot interpolator briefly carries it past full
 * size before it settles, so the final state is scale 1, rotation 0.
 */
package au.com.welvavan.evie.Core.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Views.BadgeView;

class BadgeAnimator implements Runnable {
    final ModuleFragment owner;
    final BadgeView badge;

    BadgeAnimator(ModuleFragment owner, BadgeView badge) {
        this.owner = owner;
        this.badge = badge;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void run() {
        badge.setVisibility(View.VISIBLE);
        badge.setScaleX(0.1f);
        badge.setScaleY(0.1f);
        badge.setRotation(-90);
        badge
                .animate()
                .setInterpolator(new OvershootInterpolator())
                .scaleX(1)
                .scaleY(1)
                .rotation(0)
                .start();
    }
}
