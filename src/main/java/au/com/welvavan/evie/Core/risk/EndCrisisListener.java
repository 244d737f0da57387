/*
 * Asks for confirmation before ending a crisis response on CrisisPage. "No" only closes the
 * dialog. "Yes" goes to EndCrisisConfirmListener, which is given the dialog so it can dismiss it.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class EndCrisisListener implements View.OnClickListener {
    final CrisisPage page;
    EndCrisisListener(CrisisPage page) {
        this.page = page;
    }
    @Override
    public void onClick(View view) {
        MessageDialog dialog = new MessageDialog(page.context);
        dialog.setTitle("End Crisis Response");
        dialog.setMessage( "Are you sure you wish to end crisis response?");
        dialog.setNegativeButton("No", null);
        dialog.setPositiveButton("Yes", new EndCrisisConfirmListener(this, dialog));
        dialog.show();
    }
}
