/*
 * Positions page content below the header on the first frame.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.DisplayUtils;

class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PageBase host;
    HeaderPreDrawListener(PageBase host) { this.host = host; }

    @Override
    public boolean onPreDraw() {
        // offset the content below the header views
        int topMargin = 0;
        if (host.headerView != null) {
            // headerHeight is recorded here for HeaderScrollListener. With a 300px header and a
            // 60px subheader, the content shifts down 360px.
            topMargin += host.headerView.getView().getHeight(); host.headerHeight = host.headerView.getView().getHeight();
        }
        if (host.subheaderLayout != null)
            topMargin += host.subheaderLayout.getHeight();
        host.contentView.setTranslationY(topMargin);
        // Removing itself makes this run once.
        host.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Bottom padding of the offset plus 16dp keeps the end of the shifted content reachable by
        // scrolling.
        host.contentView.setPadding(0, 0, 0, topMargin + DisplayUtils.dpToPx(16, host.getContext()));
        // Returning false cancels this frame, so the next draw already uses the new positions.
        return false;
    }
}
