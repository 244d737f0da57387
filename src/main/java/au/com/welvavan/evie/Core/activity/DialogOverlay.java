package au.com.welvavan.evie.Core.activity;

import android.content.Context;
import android.view.ViewGroup;

import au.com.welvavan.evie.Views.DialogListener;
import au.com.welvavan.evie.Views.ProgressOverlay;

/**
 * The waiting overlay opened by BaseActivity.showOverlay: a spinner over the activity's content
 * until the activity dismisses it.
 */
class DialogOverlay extends ProgressOverlay {

    DialogOverlay(BaseActivity activity, Context context, ViewGroup host, DialogListener listener) {
        super(context);
        setOwnerActivity(activity);
    }
}
