/*
 * Builds a bottom sheet dialog of tappable rows. create makes the dialog and wires the layout's
 * cancel view to close it. addItem inflates one row per action, with an icon read from the assets
 * when one loads, and present fits the window to the full width at the bottom before showing it.
 * Rows go in through addItem, and present only styles and shows what is there. Each row's click
 * goes through ItemClickListener, which closes the sheet before calling the caller's listener.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A list of actions that slides up from the bottom of the screen, with Cancel at the end. Picking
 * an action closes the sheet and runs its listener. Icons are image files in the app's assets.
 */
public class ActionSheet extends Dialog {

    /**
     * The container addItem appends rows to, in call order.
     */
    private final LinearLayout itemList;

    public static ActionSheet create(Context context) {
        return new ActionSheet(context);
    }

    ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.views_action_sheet);
        itemList = (LinearLayout) findViewById(R.id.views_sheet_items);
        findViewById(R.id.views_sheet_cancel).setOnClickListener(new MessageDialog.DismissClickListener(this));
        setCanceledOnTouchOutside(true);
    }

    public void addItem(String title, String iconAsset, View.OnClickListener listener) {
        // Inflated with the list as parent but not attached, so the row gets the list's layout
        // params; addView below attaches it.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.views_action_sheet_item, itemList, false);
        row.setText(title);
        Bitmap icon = loadIcon(iconAsset);
        if (icon != null) {
            // Icons are drawn at 24 dp whatever the file's pixel size, so at density 2.0 they are
            // 48 by 48 pixels. setCompoundDrawables needs these bounds set.
            int size = (int) (getContext().getResources().getDisplayMetrics().density * 24);
            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), icon);
            drawable.setBounds(0, 0, size, size);
            row.setCompoundDrawables(drawable, null, null, null);
        }
        row.setOnClickListener(new ItemClickListener(this, listener));
        itemList.addView(row);
    }

    public void present() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        show();
    }

    /**
     * Returns null when the asset cannot be opened, and addItem then adds the row without an icon.
     * The stream is closed in finally whether or not decoding succeeds.
     */
    private Bitmap loadIcon(String name) {
        try {
            InputStream in = getContext().getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    static class ItemClickListener implements View.OnClickListener {
        final ActionSheet sheet;
        final View.OnClickListener listener;

        ItemClickListener(ActionSheet sheet, View.OnClickListener listener) {
            this.sheet = sheet;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Dismisses first, so the sheet is already closing when the action runs.
            sheet.dismiss();
            listener.onClick(v);
        }
    }
}
