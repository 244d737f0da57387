package au.com.welvavan.evie.Models;

import android.app.Activity;

/** Ties helper work of a screen to the activity that shows it. */
public class ContextHelper {

    final Activity activity;

    public ContextHelper(Activity activity) {
        this.activity = activity;
    }
}
