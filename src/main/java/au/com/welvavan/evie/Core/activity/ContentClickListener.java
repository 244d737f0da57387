package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * A tap on a large message fades it out.
 */
class ContentClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ContentClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fadeOutAndRemove(v);
    }
}
