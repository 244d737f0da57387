package au.com.welvavan.evie.Models;

import java.util.ArrayList;

/**
 * A titled group of rows (ListEntry) in a sectioned list, one day's items for one.
 */
public class PageSection {

    private final String title;
    private final ArrayList<ListEntry> entries = new ArrayList<ListEntry>();

    public PageSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The section's rows, in order; add to it to fill the section. */
    public ArrayList<ListEntry> getEntries() {
        return entries;
    }
}
