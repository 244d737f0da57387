package au.com.welvavan.evie.Models;

import android.content.Context;

import java.util.Comparator;

import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ItemHost;
import au.com.welvavan.evie.Models.content.ListItem;

/**
 * Orders items by when they take place: the day (the item's own start date, or else the date,
 * field 2, of the day it belongs to), then the start time, then the module id.
 */
public class ItemDateComparator implements Comparator<ItemHost> {

    private final AppConfig config;
    private final Context context;

    public ItemDateComparator(Context context) {
        this.context = context;
        this.config = AppConfig.getInstance(context);
    }

    @Override
    public int compare(ItemHost a, ItemHost b) {
        int result = sortKey(a).compareTo(sortKey(b));
        if (result != 0) {
            return result;
        }
        return a.getModuleId() < b.getModuleId() ? -1 : (a.getModuleId() == b.getModuleId() ? 0 : 1);
    }

    /** "yyyy-MM-dd HH:mm", both parts zero-padded, so text order is time order. */
    private String sortKey(ItemHost item) {
        String date = config.getText(item, EventDetailsFormatter.START_DATE).trim();
        if (date.length() == 0) {
            ListItem day = AccessChecker.findItem(context, item.getTemplateId(), item.getModuleId());
            if (day != null) {
                date = config.getText(day, 2).trim();
            }
        }
        String time = config.getText(item, EventDetailsFormatter.START_TIME).trim();
        if (time.length() == 4) {
            time = "0" + time;
        }
        return date + " " + time;
    }
}
