/*
 * A message dialog for one list item, whose title, text and link come from the item's fields 1, 2
 * and 3 through the app config. Without a link it shows a single Close button. With one it shows
 * Close and Open, and Open closes the dialog and opens the link.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.content.ListItem;

/**
 * Pops up one item: its title (field 1) and text (field 2). When the item has a link (field 3),
 * "Open" hands it to the activity.
 */
public class ItemDialog extends MessageDialog {

    public ItemDialog(Context context, ModuleActivity activity, ListItem item) {
        super(context);
        AppConfig config = AppConfig.getInstance(context);
        setTitle(config.getText(item, 1));
        setMessage(config.getText(item, 2));
        String link = config.getText(item, 3);
        // A null or empty link counts as none.
        if (TextUtils.isEmpty(link)) {
            // A null listener makes the button just close the dialog.
            setPositiveButton("Close", null);
            useSingleButton();
        } else {
            setNegativeButton("Close", null);
            setPositiveButton("Open", new OpenLinkClickListener(this, activity, link));
        }
    }

    static class OpenLinkClickListener implements View.OnClickListener {
        final ItemDialog dialog;
        final ModuleActivity activity;
        final String link;

        OpenLinkClickListener(ItemDialog dialog, ModuleActivity activity, String link) {
            this.dialog = dialog;
            this.activity = activity;
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            ActionLauncher.openUrl(v.getContext(), link);
        }
    }
}
