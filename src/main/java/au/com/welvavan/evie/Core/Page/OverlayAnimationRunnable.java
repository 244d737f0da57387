/*
 * Makes the achievement overlay's base, icon and star views fully opaque and starts their entry
 * animations. When config allows, it also plays the achievement sound.
 */
package au.com.welvavan.evie.Core.Page;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;

class OverlayAnimationRunnable implements Runnable {

    final CorePageAchievementOverlay overlay;

    OverlayAnimationRunnable(CorePageAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {

        overlay.baseView.setAlpha(1.0f);
        overlay.iconView.setAlpha(1.0f);
        overlay.starsView.setAlpha(1.0f);

        Animation animationBase = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        // Tension 10 gives a strong overshoot past the animation's end values before settling
        // back.
        animationBase.setInterpolator(new OvershootInterpolator(10));

        // The icon reuses the base animation and interpolator, so both move together.
        Animation animationIcon = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        animationIcon.setInterpolator(new OvershootInterpolator(10));

        Animation animationStars = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_stars);
        // The stars decelerate into place instead of overshooting.
        animationStars.setInterpolator(new DecelerateInterpolator());

        overlay.baseView.startAnimation(animationBase);
        overlay.iconView.startAnimation(animationIcon);
        overlay.starsView.startAnimation(animationStars);

        // Config boolean 235, 1, 5 switches the sound on.
        if (AppConfig.getInstance(overlay.getBaseContext()).getBoolean(235, 1, 5)) {

            final MediaPlayer mp = MediaPlayer.create(overlay.getBaseContext(), R.raw.achievement);
            // The player is released once the sound has played.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
