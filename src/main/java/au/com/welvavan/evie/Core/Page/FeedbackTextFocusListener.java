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
            // Scrolls to the top of the field's parent, not the field itself, plus a displayScale
            // offset.
            this.page.scrollView.smoothScrollTo(0, (int) ((float) (((View) view.getParent()).getTop()) + this.page.displayScale));
        }
    }
}
