/*
 * Shows the menu through an ArrayAdapter over a label list that the fragment owns and rewrites.
 * The two flags remember which marks are on; a change to either rebuilds every label from
 * menuItems and tells the adapter. A tap maps the line's position straight back to menuItems.
 */
package au.com.welvavan.evie.TabletUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.menu.MenuItem2;

/**
 * The main menu as the list in PhoneDrawer's left drawer: one line per item, the chosen line
 * checked. New alerts and messages put a dot after their lines' labels.
 */
public class DrawerMenuFragment extends BaseMenuFragment {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter keeps this same list object; showLabels clears and refills it in place and then
     * calls notifyDataSetChanged.
     */
    private final ArrayList<String> labels = new ArrayList<String>();
    /**
     * Kept so that changing one kind of mark redraws the lines without losing the other kind.
     */
    private boolean alertsShown;
    private boolean messagesShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initMenu();
        listView = new ListView(getActivity());
        listView.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(6));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (DisplayUtils.isTranslucentStatusSupported()) {
            listView.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LineClickListener(this));
        setMenuState(true, false);
        return listView;
    }

    @Override
    protected void rebuildMenu() {
        super.rebuildMenu();
        // The checked position refers to the lines from before the rebuild.
        listView.clearChoices();
        setMenuState(false, true);
    }

    /** Writes the lines from the items and the marks. */
    private void showLabels() {
        AppConfig config = AppConfig.getInstance(getActivity());
        labels.clear();
        for (MenuItem2 m : menuItems) {
            String label = m.module.getTemplateId() == 9 && m.module.getModuleId() == 2 ? getSpecialLabel() : config.getText(m.module, 1);
            int kind = config.getInt(m.item, 131);
            // A line of kind 45 or 46 gets the dot while alerts are on, and kind 70 while messages
            // are on; with alerts on and messages off, a kind 70 line stays plain.
            if ((alertsShown && (kind == 45 || kind == 46)) || (messagesShown && kind == 70)) {
                label += "  \u25CF";
            }
            labels.add(label);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setNewAlertsVisible(boolean visible) {
        alertsShown = visible;
        // Before onCreateView there is no adapter; the flag is stored and drawn on the next call
        // to either setter.
        if (adapter != null) {
            showLabels();
        }
    }

    @Override
    protected void setNewMessagesVisible(boolean visible) {
        messagesShown = visible;
        if (adapter != null) {
            showLabels();
        }
    }

    void onLineClicked(int position) {
        // The position indexes menuItems directly, which works because showLabels adds exactly one
        // label per item, in order.
        MenuItem2 m = menuItems.get(position);
        openItem(m.item.getTemplateId(), m.item.getModuleId());
    }

    static class LineClickListener implements AdapterView.OnItemClickListener {
        final DrawerMenuFragment menu;

        LineClickListener(DrawerMenuFragment menu) {
            this.menu = menu;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menu.onLineClicked(position);
        }
    }
}
