/*
 * Positions the detail content below the header and subheader on the first frame.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.DisplayUtils;

class ScrollingDetailPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ScrollingDetailFragment host;
    ScrollingDetailPreDrawListener(ScrollingDetailFragment host) {this.host = host; }

    @Override
    public boolean onPreDraw() {
        // When the fragment is detached, nothing runs and the listener stays registered. Each
        // later pre-draw retries and still cancels that frame.
        if (host.getContext() != null) {
            int topMargin = 0;
            // headerHeight is stored for ScrollingDetailScrollListener. A 400px header and a 60px
            // subheader shift the content down 460px.
            if (host.headerView != null) { topMargin += host.headerView.getView().getHeight(); host.headerHeight = host.headerView.getView().getHeight(); }
            if (host.subheaderLayout != null)
                topMargin += host.subheaderLayout.getHeight();
            host.contentLayout.setTranslationY(topMargin);
            host.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
            // The bottom padding of the offset plus 16dp keeps the last content reachable once
            // shifted.
            host.contentLayout.setPadding(0, 0, 0, topMargin + DisplayUtils.dpToPx(16, host.getContext()));
        }
        return false;
    }
}
