package au.com.welvavan.evie.Core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the app's ALERT broadcasts while the activity is resumed and handles them there, so no
 * lower-priority receiver shows the same notification again.
 */
class AlertReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    AlertReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleIntent(intent, false);
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
