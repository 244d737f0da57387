/*
 * Handles the Ok button of the exit confirmation that InteractiveSessionsPage shows. It closes the
 * dialog, then asks the hosting BaseActivity to log out with a null argument.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Views.MessageDialog;

class ExitConfirmListener implements View.OnClickListener {

    final InteractiveSessionsPage page;
    final MessageDialog dlg;

    ExitConfirmListener(InteractiveSessionsPage page, MessageDialog dlg) {
        this.page = page;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
        dlg.dismiss();
        ((BaseActivity)page.getActivity()).logout(null);
    }
}
