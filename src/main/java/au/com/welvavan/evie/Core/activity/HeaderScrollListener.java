/*
 * Drives the header parallax and the pinned subheader as the page scrolls.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class HeaderScrollListener implements ScrollListener {
    final PageBase host;
    final int threshold;
    final View fadeView;

    HeaderScrollListener(PageBase
                         host, int threshold, View fadeView) {
        this.host = host;
        this.threshold = threshold;
        this.fadeView = fadeView;
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        // Negative offsets from overscroll are clamped to 0. The header then moves up at half the
        // scroll speed.
        int offset = Math.max(0, t);
        host.headerView.getView().setTranslationY(-offset / 2.0f);
        // With headerHeight 400 and a threshold of 48, the pin point is 352. At t=176 the
        // subheader sits at -176 and the fade alpha is 176/352=0.5. Past 352 the subheader stays
        // at -352, threshold pixels below the top, and the alpha is 1.
        if (offset > host.headerHeight - threshold) {
            host.subheaderLayout.setTranslationY(-host.headerHeight + threshold);
            fadeView.setAlpha(1.0f);
        }
        else {
            host.subheaderLayout.setTranslationY(-offset);
            // With a threshold of 0 the alpha is only set in the pinned branch.
            if (threshold > 0)
                fadeView.setAlpha((float)offset / (float)(host.headerHeight - threshold));
        }
    }
}
