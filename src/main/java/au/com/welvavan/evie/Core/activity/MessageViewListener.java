package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * "View" on the new-message dialog: closes it and opens the chat it announced.
 */
class MessageViewListener implements View.OnClickListener {
    final BaseActivity activity;

    MessageViewListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
        activity.openMessageFragment();
    }
}
