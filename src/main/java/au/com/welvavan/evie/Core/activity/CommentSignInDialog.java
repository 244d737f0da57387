/*
 * A confirm dialog that, on confirmation, refreshes the menu and calls openComment again with the
 * stored template and module ids; declining does nothing.
 */
package au.com.welvavan.evie.Core.activity;

import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * Sign-in dialog shown by openComment when comments need login.
 */
class CommentSignInDialog extends ConfirmDialog {

    private final BaseActivity activity;
    private final int templateId;
    private final int moduleId;
    CommentSignInDialog(BaseActivity activity, Context context, int templateId, int moduleId) {
        super(context);
        this.activity = activity;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    protected void onConfirmed(boolean confirmed) {
        if (confirmed) {
            activity.refreshMenu();
            // openComment checks login again, so a user who is still signed out gets another of
            // these dialogs.
            activity.openComment(templateId, moduleId);
        }
    }

}
