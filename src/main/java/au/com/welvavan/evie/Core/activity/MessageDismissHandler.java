package au.com.welvavan.evie.Core.activity;

import android.content.DialogInterface;

/**
 * Frees the shared message/alert dialog slot once the dialog is gone, so the next one can show.
 */
class MessageDismissHandler implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    MessageDismissHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.messageDialog == dialog) {
            activity.messageDialog = null;
        }
    }
}
