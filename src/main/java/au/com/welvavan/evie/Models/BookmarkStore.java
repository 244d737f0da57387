/*
 * Keeps the user's bookmarks for the current project in two forms. People are a JSON array of
 * public ids, stored under a preference key that carries the config's key prefix. Items are the
 * bookmarked flag on each CachedPage. Item reads go through bookmarked(), which drops pages whose
 * module the project no longer has; getItems then sorts them by title, and getSections groups them
 * into dated sections.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ListItem;

/**
 * The user's bookmarks in the current project: bookmarked people (by their public profile id,
 * kept here) and bookmarked items (the bookmarked flag of each item's CachedPage), the latter as
 * lists per template and as a day-by-day schedule of sessions (22) and events (101).
 */
public final class BookmarkStore {

    static final int SESSION_TEMPLATE = 22;
    static final int EVENT_TEMPLATE = 101;
    private static final int TITLE = 1;
    private static final int DAY_DATE = 2;

    private BookmarkStore() {
    }

    // ---- people ----

    /** The public ids of the bookmarked profiles, oldest first. */
    public static ArrayList<String> getBookmarks(Context context) {
        // Any parse failure, such as nothing being stored yet, leaves this list empty instead of
        // raising an error.
        ArrayList<String> ids = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(DisplayUtils.getPreference(context, key(context)));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            // none stored yet
        }
        return ids;
    }

    public static boolean isBookmarked(Context context, String publicId) {
        return publicId != null && getBookmarks(context).contains(publicId);
    }

    public static void setBookmarked(Context context, String publicId, boolean bookmarked) {
        ArrayList<String> ids = getBookmarks(context);
        // Removing first keeps each id once and moves a re-bookmarked id to the end, so the list
        // stays oldest first; with bookmarked false the id is simply dropped.
        ids.remove(publicId);
        if (bookmarked) {
            ids.add(publicId);
        }
        DisplayUtils.savePreference(context, key(context), new JSONArray(ids));
    }

    private static String key(Context context) {
        // The prefix from AppConfig makes each project keep its own list of people.
        return AppConfig.getInstance(context).keyPrefix + "_KEY_PROFILE_BOOKMARKS";
    }

    // ---- items ----

    /** The bookmarked items of a template that the project still has, by title. */
    public static ArrayList<ListItem> getItems(Context context, int templateId) {
        final AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = bookmarked(context, config, templateId);
        Collections.sort(items, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem a, ListItem b) {
                // Titles are compared without regard to case, so "abc" and "ABC" sort together.
                return config.getText(a, TITLE).compareToIgnoreCase(config.getText(b, TITLE));
            }
        });
        return items;
    }

    /** The bookmarked sessions and events in time order, one section per day titled with the date. */
    public static ArrayList<PageSection> getSections(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = bookmarked(context, config, SESSION_TEMPLATE);
        items.addAll(bookmarked(context, config, EVENT_TEMPLATE));
        // Sessions and events are sorted together first, so sections are created in time order as
        // the loop meets each new day.
        Collections.sort(items, new ItemDateComparator(context));

        ArrayList<PageSection> sections = new ArrayList<PageSection>();
        HashMap<String, PageSection> byDay = new HashMap<String, PageSection>();
        for (ListItem item : items) {
            String day = config.getText(item, EventDetailsFormatter.START_DATE).trim();
            // An item without its own start date takes the day date (field 2) of the item
            // AccessChecker.findItem returns for it; if none is found, the item goes in a section
            // with an empty title.
            if (day.length() == 0) {
                ListItem parent = AccessChecker.findItem(context, item.getTemplateId(), item.getModuleId());
                day = parent == null ? "" : config.getText(parent, DAY_DATE).trim();
            }
            // Sections are keyed by the trimmed raw day text, so items on the same day share one
            // section even when they are not next to each other.
            PageSection section = byDay.get(day);
            if (section == null) {
                section = new PageSection(day.length() == 0 ? "" : EventDetailsFormatter.formatDate(day, false));
                byDay.put(day, section);
                sections.add(section);
            }
            section.getEntries().add(new ListEntry(item,
                    config.getText(item, EventDetailsFormatter.START_TIME),
                    config.getText(item, EventDetailsFormatter.END_TIME)));
        }
        return sections;
    }

    private static ArrayList<ListItem> bookmarked(Context context, AppConfig config, int templateId) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (Map.Entry<Integer, CachedPage> entry : CachedPageStore.getByType(context, templateId).entrySet()) {
            // The module check drops bookmarks whose page is still cached but whose module the
            // current project no longer has.
            if (entry.getValue().bookmarked && config.getModule(templateId, entry.getKey()) != null) {
                items.add(new ListItem(entry.getKey(), templateId));
            }
        }
        return items;
    }
}
