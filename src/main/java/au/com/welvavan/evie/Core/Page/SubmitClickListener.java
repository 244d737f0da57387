package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * The feedback form's submit button: validates the answers and sends them.
 */
class SubmitClickListener implements View.OnClickListener {
    final FeedbackPage page;
    final AppConfig config;

    SubmitClickListener(FeedbackPage page, AppConfig config) {
        this.page = page;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        page.validateAndSubmit(config);
    }
}
