package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FeedbackTextFocusListener implements View.OnFocusChangeListener {
    final FeedbackPage page;

    FeedbackTextFocusListener(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View view, boolean focussed) {
        if(focussed) {
            // Scrolls to the top of the field's parent, not the field itself, plus the header
            // offset.
            this.page.scrollView.smoothScrollTo(0, (int) (((View) view.getParent()).getTop() + this.page.headerOffset));
        }
    }
}
