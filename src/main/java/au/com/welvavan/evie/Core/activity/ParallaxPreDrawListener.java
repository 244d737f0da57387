/*
 * Computes the header height ratio that the padding script uses.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.ViewTreeObserver;

class ParallaxPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WebPageFragment owner;
    ParallaxPreDrawListener(WebPageFragment owner) { this.owner = owner; }

    @Override
    public boolean onPreDraw() {
        // update page ratio factor
        float imageWidth = owner.headerView.getView().getWidth();
        float imageHeight = owner.headerView.getView().getHeight();
        float viewHeight = imageHeight;
        if (owner.subheaderLayout != null) viewHeight += owner.subheaderLayout.getHeight();
        // With a 1080px-wide header 540px tall and a 120px subheader, the ratio is 660/1080 ≈
        // 0.611. The script then pads the body by innerWidth × 0.611.
        owner.pageRatio = viewHeight / imageWidth;
        // It was registered on mainContent, so it removes itself there to run once. Returning
        // false cancels that frame.
        owner.mainContent.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
