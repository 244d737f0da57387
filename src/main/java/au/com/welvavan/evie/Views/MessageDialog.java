/*
 * A base dialog built from a shared layout, which gives subclasses its title, message, an extra
 * content area and two buttons. Subclasses add views to contentView and replace the buttons' text
 * and listeners after calling this constructor.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;

/**
 * A small dialog with a title, a message and two buttons (negative left, positive right). Both
 * buttons start as "Cancel" and "Ok" and just close the dialog. A button given a listener calls
 * only that listener, which closes the dialog itself when it is done; a null listener closes it.
 */
public class MessageDialog extends Dialog {

    protected final TextView titleView;
    protected final TextView messageView;
    protected final FrameLayout contentView;
    protected final Button positiveButton;
    protected final Button negativeButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.views_dialog);
        // Clears the window's own background so only the layout draws, and makes the window full
        // width.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = (TextView) findViewById(R.id.views_dialog_title);
        messageView = (TextView) findViewById(R.id.views_dialog_message);
        contentView = (FrameLayout) findViewById(R.id.views_dialog_content);
        positiveButton = (Button) findViewById(R.id.views_dialog_positive);
        negativeButton = (Button) findViewById(R.id.views_dialog_negative);
        // The default buttons are set before any subclass code runs, so both buttons always have a
        // listener, and one left as set here just closes the dialog.
        setPositiveButton("Ok", null);
        setNegativeButton("Cancel", null);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the view so it takes no space.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    /**
     * Leaves only the positive button.
     */
    public void useSingleButton() {
        // Hides the negative button only; it keeps whatever listener it had.
        negativeButton.setVisibility(View.GONE);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // A listener given here replaces the dismiss, so it must close the dialog itself when the
        // dialog should close.
        button.setOnClickListener(listener != null ? listener : new DismissClickListener(this));
    }

    /**
     * Takes any Dialog, so the action sheet's Cancel uses it as well.
     */
    static class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
