package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * "Close" on the new-alert dialog: the alert stays unseen, so the menu marks its alerts row.
 */
class AlertCloseListener implements View.OnClickListener {
    final BaseActivity activity;

    AlertCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
        BaseMenuFragment menu = BaseMenuFragment.find(activity);
        if (menu != null) {
            menu.markNew(true, false);
        }
    }
}
