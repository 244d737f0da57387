/*
 * When a view gains focus, this smoothly scrolls the page's scroll view to that view's top plus
 * the heights of the header view and the footer. Losing focus does nothing.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener {

    final PageInfo page;

    FocusScrollListener(PageInfo page) {
        this.page = page;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.scrollView.smoothScrollTo(0, v.getTop() + page.headerFragment.getView().getHeight() + page.footer.getHeight());
        }
    }

}
