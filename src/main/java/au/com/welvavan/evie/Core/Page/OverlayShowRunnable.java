/*
 * Allows the achievement overlay to be dismissed from this point on.
 */
package au.com.welvavan.evie.Core.Page;

class OverlayShowRunnable implements Runnable {

    final CorePageAchievementOverlay overlay;

    OverlayShowRunnable(CorePageAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.canDismiss = true;
    }
}
