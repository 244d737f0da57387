package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * "Close" on the new-message dialog: the message stays unread, so the menu marks its messages row.
 */
class MessageCloseListener implements View.OnClickListener {
    final BaseActivity activity;

    MessageCloseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.messageDialog != null) {
            activity.messageDialog.dismiss();
        }
        BaseMenuFragment menu = BaseMenuFragment.find(activity);
        if (menu != null) {
            menu.markNew(false, true);
        }
    }
}
