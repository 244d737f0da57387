package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.content.ListItem;

/**
 * One row of a day's list: the item and its start and end times ("HH:mm").
 */
public class ListEntry {

    private final ListItem item;
    private final String startTime;
    private final String endTime;

    public ListEntry(ListItem item, String startTime, String endTime) {
        this.item = item;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ListItem getItem() {
        return item;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
