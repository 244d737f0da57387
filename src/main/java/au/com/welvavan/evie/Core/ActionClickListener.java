/*
 * Turns a tap on a page row into an action through ActionLauncher, using the action type and
 * target fixed when the listener is built. The fragment is kept rather than its activity, so the
 * activity is looked up at the moment of the tap.
 */
package au.com.welvavan.evie.Core;

import android.support.v4.app.Fragment;
import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * Opens a fixed target from a page row: type 4 opens a web address or dials a phone number,
 * type 5 writes an email.
 */
public class ActionClickListener implements View.OnClickListener {
    final Fragment fragment;
    final int actionType;
    final String target;

    public ActionClickListener(Fragment fragment, int actionType, String target) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // A fragment no longer attached to an activity has nothing to launch from, so the tap does
        // nothing.
        if (fragment.getActivity() == null) {
            return;
        }
        switch (actionType) {
            case 4:
                if (target.contains("://") || target.startsWith("www.")) {
                    ActionLauncher.openUrl(fragment.getActivity(), target);
                } else {
                    ActionLauncher.callPhone(fragment.getActivity(), target);
                }
                break;
            case 5:
                ActionLauncher.sendEmail(fragment.getActivity(), target);
                break;
            default:
                break;
        }
    }
}
