/*
 * Handles the confirming button of the remove-member dialog: it closes the dialog, empties the
 * form's child views, and then asks the form's owning TeamRiskPage to remove the target form.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class RemoveMemberListener implements View.OnClickListener {

    final RiskMemberForm outerForm;
    final MessageDialog confirmDialog;
    final RiskMemberForm targetForm;

    RemoveMemberListener(RiskMemberForm outerForm, MessageDialog confirmDialog, RiskMemberForm targetForm) {
        this.outerForm = outerForm;
        this.confirmDialog = confirmDialog;
        this.targetForm = targetForm;
    }

    @Override
    public void onClick(View view) {
        this.confirmDialog.dismiss();
        this.outerForm.removeAllViews();
        this.outerForm.owner.removeMember(this.targetForm);
    }

}
