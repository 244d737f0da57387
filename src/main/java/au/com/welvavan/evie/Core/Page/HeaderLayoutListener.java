/*
 * Runs once before the next draw and moves the profile content below the header and subheader,
 * using their measured heights.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    final ProfilePage owner;

    HeaderLayoutListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() { // do an offset on the body layout for the scroll items

        int headerHeight = 0;
        if (owner.headerView != null){
            headerHeight += owner.headerView.getView().getHeight();
            owner.headerOffset = owner.headerView.getView().getHeight();

        }

        if (owner.subheaderLayout != null) {
            headerHeight += owner.subheaderLayout.getHeight();
        }

        // Example: a 300px header and a 120px subheader move the content down 420px and give it
        // 420px plus the page padding at the bottom; headerOffset keeps only the 300px.
        owner.contentLayout.setTranslationY(headerHeight);
        // Removing itself makes this a one-time measurement. Returning false cancels the current
        // draw, so the next frame is drawn with the new offset.
        owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        owner.contentLayout.setPadding(0,0,0,headerHeight+ owner.padding);

        return false;
    }
}
