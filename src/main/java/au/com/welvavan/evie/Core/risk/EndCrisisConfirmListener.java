/*
 * Runs when ending the crisis is confirmed. It closes the dialog, stores "crisis_state" as false
 * so later loads of CrisisPage show the prompt, then clears the page's builder and builds that
 * prompt at once.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.MessageDialog;

class EndCrisisConfirmListener implements View.OnClickListener {
    final EndCrisisListener endListener;
    final MessageDialog dialog;
    EndCrisisConfirmListener(EndCrisisListener endListener, MessageDialog dialog) {
        this.endListener = endListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        DisplayUtils.savePreference(endListener.page.context, "crisis_state", false);
        endListener.page.screenBuilder.clear();
        endListener.page.buildNotInAction();
    }
}
