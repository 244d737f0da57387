package au.com.welvavan.evie.Models.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Logger;

/**
 * Keeps a CachedPage per item of the current project in a preferences file: one entry per item,
 * keyed "projectId:templateId:moduleId", holding the state as JSON.
 */
public class CachedPageStore {

    static final String PREFS_NAME = "cached_pages";
    /** App module field listing the templates, separated by ';', whose visits are tracked. */
    static final int TRACKED_TEMPLATES_FIELD = 20;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String prefix(Context context) {
        return AppConfig.getInstance(context).projectId + ":";
    }

    /** The stored state of an item; a fresh one (nothing set) if none was stored. */
    public static CachedPage get(Context context, ItemHost item) {
        CachedPage page = new CachedPage(item.getTemplateId(), item.getModuleId());
        String json = prefs(context).getString(prefix(context) + item.getTemplateId() + ":" + item.getModuleId(), null);
        if (json != null) {
            try {
                page.read(new JSONObject(json));
            } catch (JSONException e) {
                Logger.warn(e.getMessage());
            }
        }
        return page;
    }

    static void save(Context context, CachedPage page) {
        try {
            prefs(context).edit()
                    .putString(prefix(context) + page.getTemplateId() + ":" + page.getModuleId(), page.toJson().toString())
                    .apply();
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    /** Whether any item of the template has stored state. */
    public static boolean hasCachedPages(Context context, int templateId) {
        String start = prefix(context) + templateId + ":";
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The stored state of every item of the template, by module id. */
    public static HashMap<Integer, CachedPage> getByType(Context context, int templateId) {
        HashMap<Integer, CachedPage> pages = new HashMap<Integer, CachedPage>();
        String start = prefix(context) + templateId + ":";
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(start)) {
                try {
                    int moduleId = Integer.parseInt(entry.getKey().substring(start.length()));
                    CachedPage page = new CachedPage(templateId, moduleId);
                    page.read(new JSONObject(String.valueOf(entry.getValue())));
                    pages.put(moduleId, page);
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                }
            }
        }
        return pages;
    }

    /** The templates that have bookmarked items, in ascending order: the bookmark menu's entries. */
    public static ArrayList<Integer> getMenuIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        String start = prefix(context);
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (!entry.getKey().startsWith(start)) {
                continue;
            }
            String[] parts = entry.getKey().substring(start.length()).split(":");
            try {
                int templateId = Integer.parseInt(parts[0]);
                if (!ids.contains(templateId) && new JSONObject(String.valueOf(entry.getValue())).optBoolean("bookmarked")) {
                    ids.add(templateId);
                }
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** Whether the project tracks visits to items of the template (listed in app field 20). */
    public static boolean isTracked(Context context, int templateId) {
        if (templateId == 0) {
            return false;
        }
        String list = AppConfig.getInstance(context).getText(1, 1, TRACKED_TEMPLATES_FIELD);
        for (String part : TextUtils.split(list, ";")) {
            if (part.trim().equals(String.valueOf(templateId))) {
                return true;
            }
        }
        return false;
    }
}
