/*
 * Drives the web page header parallax, the fade strip and the pinned subheader.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class ParallaxScrollListener implements ScrollListener {
    final WebPageFragment owner;
    final int threshold;
    final View fadeView;

    ParallaxScrollListener(WebPageFragment owner, int threshold,
                           View fadeView) {
        this.owner = owner;
        this.threshold = threshold;
        this.fadeView = fadeView;
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        // Unlike HeaderScrollListener, the raw offset t is passed on unclamped and the alpha is
        // recomputed on every scroll.
        owner.headerView.setParallaxOffset(t);
        if (threshold > 0)
            fadeView.setAlpha((float)t / (float)(owner.headerView.getView().getHeight() - threshold));
        if (owner.subheaderLayout != null) {
            if (t >= owner.headerView.getView().getHeight() - threshold)
                owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + threshold);
            else
                owner.subheaderLayout.setTranslationY(-t);
        }
    }
}
