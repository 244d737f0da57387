package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * "Ok" on a type 6 alert and "No" on a type 7 alert: closes the shared alert dialog.
 */
class OkListener implements View.OnClickListener {
    final BaseActivity activity;

    OkListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
    }
}
