/*
 * Closes the achievement overlay on tap, but only once it is allowed to be dismissed.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class OverlayDismissListener implements View.OnClickListener {

    final CorePageAchievementOverlay overlay;

    OverlayDismissListener(CorePageAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {

        // Taps made before OverlayShowRunnable sets canDismiss are ignored.
        if (overlay.canDismiss) {
            overlay.onBackPressed();
        }
    }
}
