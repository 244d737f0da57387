package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.transition.TransitionManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.DisplayUtils;

/**
 * Opens the composer: it appears from the point the user touched, over the box it started from,
 * and grows to the full width at the top of the screen, ready for typing.
 */
class ExpandStatusRunnable implements Runnable {
    final PostStatusActivity owner;
    final RelativeLayout starter;
    final int touchX;
    final int touchY;

    ExpandStatusRunnable(PostStatusActivity owner, RelativeLayout starter, int touchX, int touchY) {
        this.owner = owner;
        this.starter = starter;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {
        // The touch point is on the screen; the reveal wants it in the starter's own coordinates.
        int[] at = new int[2];
        starter.getLocationOnScreen(at);
        DisplayUtils.revealFrom(starter, touchX - at[0], touchY - at[1]);

        TransitionManager.beginDelayedTransition((RelativeLayout) starter.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) starter.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        starter.setLayoutParams(params);

        EditText text = (EditText) starter.findViewById(R.id.comment_text);
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
