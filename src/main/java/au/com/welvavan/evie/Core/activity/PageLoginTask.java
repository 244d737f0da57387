package au.com.welvavan.evie.Core.activity;

import android.app.Activity;
import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * Sign-in dialog shown by openPageOrLogin when the user has no access; once the user is signed in
 * the profile page opens.
 */
class PageLoginTask extends ConfirmDialog {

    private final BaseActivity activity;
    private final Activity caller;
    private final String publicPageId;
    private final int position;

    PageLoginTask(BaseActivity activity, Context context, Activity caller, String publicPageId, int position) {
        super(context);
        this.activity = activity;
        this.caller = caller;
        this.publicPageId = publicPageId;
        this.position = position;
    }

    @Override
    protected void onConfirmed(boolean confirmed) {
        if (confirmed) {
            activity.refreshMenu();
            activity.openPage(caller, publicPageId, position);
        }
    }
}
