package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;

/**
 * Tells the user that a page could not be opened and offers to try again. It shows itself as soon
 * as it is made; retry() runs when the user picks Retry.
 */
public abstract class RetryPromptDialog extends MessageDialog {

    public RetryPromptDialog(Context context) {
        super(context);
        setTitle("Page Unavailable");
        setMessage("This page could not be opened. Would you like to try again?");
        setNegativeButton("Cancel", null);
        setPositiveButton("Retry", new RetryClickListener(this));
        show();
    }

    protected abstract void retry();

    static class RetryClickListener implements View.OnClickListener {
        final RetryPromptDialog dialog;

        RetryClickListener(RetryPromptDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            dialog.retry();
        }
    }
}
