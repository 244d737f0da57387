/*
 * Scroll effects for ScrollingDetailFragment on tablets.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class ScrollingDetailScrollListener implements ScrollListener {
    final ScrollingDetailFragment host;
    final int threshold;
    final View fadeView;

    ScrollingDetailScrollListener(ScrollingDetailFragment
                                      host, int threshold, View fadeView) {
        this.host = host;
        this.threshold = threshold;
        this.fadeView = fadeView;
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        // Overscroll below 0 is ignored, and the header rises at half the scroll speed.
        int offset = Math.max(0, t);
        host.headerView.getView().setTranslationY(-offset / 2.0f);
        // The threshold is the navigation bar height. With headerHeight 500 and threshold 60,
        // t=220 puts the subheader at -220 with alpha 0.5. From t=441 the subheader is pinned at
        // -440 with alpha 1.
        if (offset > host.headerHeight - threshold) {
            host.subheaderLayout.setTranslationY(-host.headerHeight + threshold);
            fadeView.setAlpha(1.0f);
        } else {
            host.subheaderLayout.setTranslationY(-offset);
            if (threshold > 0)
                fadeView.setAlpha((float) offset / (float)(host.headerHeight - threshold));
        }
    }
}
