/*
 * Builds the menu by hand in a ScrollView: a vertical LinearLayout holds the title and one
 * TextView per entry of menuItems, each row tagged with its item and wired to onRowClicked.
 * rebuildMenu empties and refills that same column, and markRows later finds rows again by their
 * ListItem tag to set or clear the new-items icon.
 */
package au.com.welvavan.evie.SharedUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.menu.MenuItem2;

/**
 * Menu style 101: the menu's title over a plain list of its items, one row each. The row last
 * opened stays highlighted in colour 7; alerts and messages rows show the new-items icon.
 */
public class TabletMenuFragment extends BaseMenuFragment {

    /**
     * Null until onCreateView; markRows returns early while it is.
     */
    private LinearLayout list;
    /**
     * The highlighted row or null; rebuildMenu forgets it because its view is thrown away.
     */
    private View selectedRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initMenu();

        ScrollView scroll = new ScrollView(getActivity());
        scroll.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(6));
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        if (DisplayUtils.isTranslucentStatusSupported()) {
            list.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        scroll.addView(list);

        buildRows();
        setMenuState(true, false);
        onMenuReady();
        return scroll;
    }

    @Override
    protected void rebuildMenu() {
        super.rebuildMenu();
        // The old title and rows go first, so buildRows adds one fresh set instead of a second one
        // below.
        list.removeAllViews();
        selectedRow = null;
        buildRows();
        setMenuState(false, true);
    }

    private void buildRows() {
        AppConfig config = AppConfig.getInstance(getActivity());
        int pad = DisplayUtils.dpToPx(16, getActivity());

        TextView title = new TextView(getActivity());
        title.setText(getMenuTitle());
        title.setTextSize(24);
        title.setTextColor(config.getColor(3));
        title.setPadding(pad, pad, pad, pad);
        list.addView(title);

        for (MenuItem2 m : menuItems) {
            TextView row = new TextView(getActivity());
            // The entry with template 9 and module 2 takes its label from getSpecialLabel; every
            // other entry uses text 1 of its module.
            if (m.module.getTemplateId() == 9 && m.module.getModuleId() == 2) {
                row.setText(getSpecialLabel());
            } else {
                row.setText(config.getText(m.module, 1));
            }
            row.setTextSize(20);
            row.setTextColor(config.getColor(3));
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setBackgroundResource(R.drawable.list_selector);
            // onRowClicked opens this item, and markRows reads its kind 131; the title has no tag,
            // so neither ever treats it as a row.
            row.setTag(m.item);
            row.setOnClickListener(new RowClickListener(this));
            list.addView(row);
        }
    }

    void onRowClicked(View row) {
        if (selectedRow != null) {
            // setBackgroundColor replaced the selector, so the previous row gets it back; only one
            // row holds colour 7 at a time.
            selectedRow.setBackgroundResource(R.drawable.list_selector);
        }
        selectedRow = row;
        row.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(7));
        ListItem item = (ListItem) row.getTag();
        openItem(item.getTemplateId(), item.getModuleId());
    }

    @Override
    protected void setNewAlertsVisible(boolean visible) {
        markRows(visible, 45, 46);
    }

    @Override
    protected void setNewMessagesVisible(boolean visible) {
        // Messages match kind 70 alone; it is passed twice because markRows compares against two
        // kinds.
        markRows(visible, 70, 70);
    }

    private void markRows(boolean visible, int kind, int otherKind) {
        if (list == null) {
            return;
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.getTag() instanceof ListItem) {
                int k = config.getInt((ListItem) v.getTag(), 131);
                // Only the end drawable is set: visible puts the new-items icon on the right, and
                // false passes 0 to clear it.
                if (k == kind || k == otherKind) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.new_alerts_icon : 0, 0);
                }
            }
        }
    }

    /**
     * Passes the clicked row itself, so onRowClicked can both restyle it and read its tag.
     */
    static class RowClickListener implements View.OnClickListener {
        final TabletMenuFragment menu;

        RowClickListener(TabletMenuFragment menu) {
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {
            menu.onRowClicked(v);
        }
    }
}
