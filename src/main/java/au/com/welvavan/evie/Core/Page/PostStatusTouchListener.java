package au.com.welvavan.evie.Core.Page;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;

/**
 * The "post a status" box above one's own statuses: a tap opens the status composer, which grows
 * out of the box from the point touched. The box itself takes no typing.
 */
class PostStatusTouchListener implements View.OnTouchListener {

    final View box;

    PostStatusTouchListener(View box) {
        this.box = box;
    }

    /** Shows the hint in the box's text field and makes the whole box, field included, open the composer. */
    static void attach(View box, String hint) {
        TextView text = (TextView) box.findViewById(R.id.comment_text);
        text.setHint(hint);
        text.setFocusable(false);
        // white, as the composer that grows out of it
        box.setBackgroundColor(Color.WHITE);
        PostStatusTouchListener listener = new PostStatusTouchListener(box);
        box.setOnTouchListener(listener);
        text.setOnTouchListener(listener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The composer opens when the finger lifts; a drag that scrolls the page cancels instead.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] at = new int[2];
            box.getLocationOnScreen(at);
            Intent intent = new Intent(box.getContext(), PostStatusActivity.class);
            intent.putExtra("sharedX", at[0]);
            intent.putExtra("sharedY", at[1]);
            intent.putExtra("sharedW", box.getWidth());
            intent.putExtra("sharedH", box.getHeight());
            intent.putExtra("touchX", (int) event.getRawX());
            intent.putExtra("touchY", (int) event.getRawY());
            box.getContext().startActivity(intent);
        }
        return true;
    }
}
