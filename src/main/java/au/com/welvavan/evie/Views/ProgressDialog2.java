package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * A dialog in one of two modes. MODE_HELP shows the app's help: label 57 as the title and the
 * help text, field 1 of module (3, 1), the module whose feature flag 3 offers help in the menu.
 * Any other mode shows a spinner, which the back key closes.
 */
public class ProgressDialog2 extends MessageDialog {

    public static final int MODE_HELP = 2;

    public ProgressDialog2(Context context, int mode) {
        super(context);
        if (mode == MODE_HELP) {
            AppConfig config = AppConfig.getInstance(context);
            setTitle(config.getLabel(57));
            setMessage(config.getText(3, 1, 1));
            setPositiveButton("Close", null);
            useSingleButton();
        } else {
            ProgressBar spinner = new ProgressBar(context);
            contentView.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            positiveButton.setVisibility(View.GONE);
            useSingleButton();
        }
    }
}
