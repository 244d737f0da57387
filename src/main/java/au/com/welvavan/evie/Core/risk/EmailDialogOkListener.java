/*
 * Handles OK in the email dialog. It closes the dialog first, then has ActionLauncher start an
 * email to the address held by the EmailClickListener that built it, using that page's context.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Views.MessageDialog;

class EmailDialogOkListener implements View.OnClickListener {
    final EmailClickListener emailListener;
    final MessageDialog dialog;
    EmailDialogOkListener(EmailClickListener emailListener, MessageDialog dialog) {
        this.emailListener = emailListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ActionLauncher.sendEmail(emailListener.page.context, emailListener.email);
    }
}
