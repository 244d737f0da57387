/*
 * Builds a title-free dialog whose window is stretched over the whole screen with a transparent
 * background, so the activity behind shows through a 0.6 dim and a spinner sits centred in a
 * full-size frame.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen dimmed overlay that shows a spinner until its subclass puts its own content in
 * place with setContentView.
 */
public class ProgressOverlay extends Dialog {

    public ProgressOverlay(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call has to precede
        // setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ProgressBar spinner = new ProgressBar(context);
        root.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getWindow() != null) {
            // The transparent background removes the dialog's own frame, and the full-screen
            // layout makes the dim and the centred spinner span the whole window rather than a
            // small box.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setDimAmount(0.6f);
        }
    }
}
