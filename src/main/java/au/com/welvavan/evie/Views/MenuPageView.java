/*
 * Builds one page of the phone menu grid in its constructor: a title from the adapter, then rows
 * of three equal-width tiles for the items from start to end minus one. Each row takes an equal
 * share of the height below the title. Each tile's click listener holds the item's index in the
 * full list, so the adapter finds the item without knowing the page. Badges are created hidden
 * while the tiles are built, and are shown or hidden from the public flags when the page is
 * attached to a window.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.PhoneUI.PhoneMenuPagerAdapter;
import au.com.welvavan.evie.Models.menu.MenuItem2;

import java.util.List;

/**
 * One page of the main menu: the menu's title over a grid of three columns holding the items from
 * start (inclusive) to end (exclusive), each labelled by its module's field 1. A tap on an item goes
 * to the adapter with the item's index in the whole list. An item whose field 131 is 45 or 46
 * (alerts) or 70 (messages) carries a badge, shown while showNewAlerts / showNewMessages is set.
 */
public class MenuPageView extends LinearLayout {

    private static final int COLUMNS = 3;

    /**
     * Set by the adapter and read only in onAttachedToWindow, so a change made after the page is
     * attached shows only when it is attached again.
     */
    public boolean showNewAlerts = false;
    public boolean showNewMessages = false;

    private final PhoneMenuPagerAdapter adapter;
    /**
     * Null when the page has no alerts tile; only the first such tile on a page gets a badge.
     */
    private View alertsBadge;
    private View messagesBadge;

    public MenuPageView(Context context, List<MenuItem2> items, int start, int end, PhoneMenuPagerAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);
        AppConfig config = AppConfig.getInstance(context);
        int textColour = config.getColor(3);
        // 8 dp sets the page padding, the title spacing and the label padding, and half of it sets
        // the tile margins.
        int padding = DisplayUtils.dpToPx(8, context);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(adapter.getPhoneTitle());
        title.setTextColor(textColour);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding * 2);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = start; i < end; i++) {
            // Starts a new row at every third item counted from start: with start 6 and end 11,
            // items 6, 7 and 8 fill one row and 9 and 10 the next.
            if ((i - start) % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                // Height 0 with weight 1 splits the height left under the title equally between
                // the rows.
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            row.addView(createTile(context, config, items.get(i), i, textColour, padding));
        }
        // Empty cells keep the last row's tiles the same width as the others.
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new View(context), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private View createTile(Context context, AppConfig config, MenuItem2 menuItem, int index, int textColour, int padding) {
        FrameLayout tile = new FrameLayout(context);
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // Half the padding on every side leaves a full padding gap between neighbouring tiles.
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        tile.setLayoutParams(params);
        tile.setBackgroundColor(getResources().getColor(R.color.views_menu_tile));
        tile.setClickable(true);
        tile.setOnClickListener(new TileClickListener(adapter, index));

        TextView label = new TextView(context);
        label.setText(config.getText(menuItem.module, 1));
        label.setTextColor(textColour);
        label.setGravity(Gravity.CENTER);
        label.setPadding(padding, padding, padding, padding);
        tile.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int kind = config.getInt(menuItem.item, 131);
        if ((kind == 45 || kind == 46) && alertsBadge == null) {
            alertsBadge = addBadge(tile, R.id.def_new_alerts);
        } else if (kind == 70 && messagesBadge == null) {
            messagesBadge = addBadge(tile, R.id.def_new_messages);
        }
        return tile;
    }

    private View addBadge(FrameLayout tile, int id) {
        int size = DisplayUtils.dpToPx(20, getContext());
        ImageView badge = new ImageView(getContext());
        badge.setId(id);
        badge.setImageResource(R.drawable.views_new_badge);
        // Starts hidden; onAttachedToWindow shows it when the matching flag is set.
        badge.setVisibility(INVISIBLE);
        tile.addView(badge, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return badge;
    }

    /**
     * The adapter sets the flags after making the page, so they are applied once it is shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (alertsBadge != null) {
            alertsBadge.setVisibility(showNewAlerts ? VISIBLE : INVISIBLE);
        }
        if (messagesBadge != null) {
            messagesBadge.setVisibility(showNewMessages ? VISIBLE : INVISIBLE);
        }
    }

    static class TileClickListener implements View.OnClickListener {
        final PhoneMenuPagerAdapter adapter;
        final int index;

        TileClickListener(PhoneMenuPagerAdapter adapter, int index) {
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The index is the position in the full item list, not on this page.
            adapter.onItemSelected(index);
        }
    }
}
