/*
 * Opens a confirmation dialog for a team member's email button on CrisisPage. OK hands off to
 * EmailDialogOkListener, and Cancel only closes the dialog.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class EmailClickListener implements View.OnClickListener {
    final CrisisPage page;
    final String email;
    EmailClickListener(CrisisPage page, String email) {
        this.page = page;
        this.email = email;
    }
    @Override
    public void onClick(View view) {
        // Create dialog
        MessageDialog dialog = new MessageDialog(page.context);
        dialog.setTitle("Email");
        // The message is taken from the clicked view's content description.
        dialog.setMessage((String)view.getContentDescription());
        dialog.setPositiveButton("OK", new EmailDialogOkListener(this, dialog));
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
    }
}
