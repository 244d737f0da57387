/*
 * Sizes the achievement overlay's icon, base and star views from the window size once the first
 * layout is done, then starts the entry animation.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CorePageAchievementOverlay overlay;

    OverlayLayoutListener(CorePageAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onGlobalLayout() {

        // Removing the listener first makes the resizing run once; the layout changes below would
        // otherwise trigger it again.
        overlay.iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int width = overlay.getWindow().getDecorView().getWidth();
        int height = overlay.getWindow().getDecorView().getHeight();
        // Sizes come from the shorter side: a 1080 by 1920 window uses 1080, giving a 399-pixel
        // icon and a 972-pixel base on a normal screen.
        if (width < height) { height = width; }

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) overlay.iconView.getLayoutParams();
        if (overlay.isLargeScreen()) {
            layout.width = (int) (height * 0.3f);
            layout.height = (int) (height * 0.3f);
        } else {
            layout.width = (int) (height * 0.37f);
            layout.height = (int) (height * 0.37f);
        }
        overlay.iconView.setLayoutParams(layout);

        layout = (RelativeLayout.LayoutParams) overlay.baseView.getLayoutParams();
        if (overlay.isLargeScreen()) {
            layout.width = (int) (height * 0.7f);
            layout.height = (int) (height * 0.7f);
        } else {
            layout.width = (int) (height * 0.9f);
            layout.height = (int) (height * 0.9f);
        }
        overlay.baseView.setLayoutParams(layout);

        // The stars share the base's LayoutParams object, so they always get the same size.
        overlay.starsView.setLayoutParams(overlay.baseView.getLayoutParams());

        overlay.animateIn();
    }
}
