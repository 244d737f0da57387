package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * "View" on the new-alert dialog (and "Yes" on a type 7 alert): closes it and opens the menu's
 * alerts row.
 */
class AlertViewListener implements View.OnClickListener {
    final BaseActivity activity;

    AlertViewListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
        BaseMenuFragment menu = BaseMenuFragment.find(activity);
        if (menu != null) {
            menu.openRowOfKind(45, 46);
        }
    }
}
