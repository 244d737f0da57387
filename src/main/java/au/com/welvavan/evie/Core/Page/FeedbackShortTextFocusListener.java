package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FeedbackShortTextFocusListener implements View.OnFocusChangeListener {
    final FeedbackPage page;

    FeedbackShortTextFocusListener(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View view, boolean focussed) {
        if(focussed) {
            // Scrolls to the top of the field's parent, the question row, plus the header offset.
            this.page.scrollView.smoothScrollTo(0, (int) (((View) view.getParent()).getTop() + this.page.headerOffset));
        }
    }
}
