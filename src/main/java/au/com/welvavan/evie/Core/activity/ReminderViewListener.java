/*
 * Handles the View button of a reminder dialog. It dismisses the dialog, then opens the reminded
 * page (templateId, moduleId) through the document router.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Views.MessageDialog;

/**
 * "View" on a reminder: closes it and opens the page it reminds of.
 */
class ReminderViewListener implements View.OnClickListener {
    final BaseActivity activity;
    final MessageDialog dialog;
    final int templateId;
    final int moduleId;

    ReminderViewListener(BaseActivity activity, MessageDialog dialog, int templateId, int moduleId) {
        this.activity = activity;
        this.dialog = dialog;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The activity is passed twice, as the context and as the ModuleActivity the router takes.
        DocumentRouter.openPage(activity, activity, templateId, moduleId, null, 0, 0);
    }
}
