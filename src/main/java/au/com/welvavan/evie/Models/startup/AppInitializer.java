package au.com.welvavan.evie.Models.startup;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DataVersions;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;

/**
 * Puts the project's data on the device and loads it: install() writes a project package from
 * the server into the data folder, initialize() loads it before the host activity builds its
 * pages, refresh() reads it again after local changes.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /** Loads the installed project synchronously, so the host activity can read values at once. */
    public static void initialize(Activity activity) {
        AppConfig.reload(activity);
    }

    /** Reads the project data and the signed-in user again, so later pages see the current state. */
    public static void refresh(Context context) {
        AppConfig.reload(context);
    }

    /**
     * Installs a project package ({"project", "dataVersions", "modules", "labels", "features",
     * "colours", "files", "layouts"}): each layout becomes "<templateId>.elf", the rest
     * project.json; layouts of an earlier project are removed. Then AppConfig is reloaded.
     */
    public static void install(Context context, JSONObject data) throws IOException {
        File folder = DisplayUtils.getFolder(context);
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            if (old[i].getName().endsWith(".elf")) {
                old[i].delete();
            }
        }
        JSONObject project;
        try {
            project = new JSONObject(data.toString());
        } catch (Exception e) {
            throw new IOException("Unreadable project package", e);
        }
        JSONObject layouts = (JSONObject) project.remove("layouts");
        if (layouts != null) {
            Iterator<String> ids = layouts.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject layout = layouts.optJSONObject(id);
                if (layout == null) {
                    continue;
                }
                try {
                    String name = String.format(Locale.ENGLISH, "%d.elf", Integer.parseInt(id.trim()));
                    write(new File(folder, name), layout.toString());
                } catch (NumberFormatException e) {
                    Logger.warn("Layout with a bad template id: " + id);
                }
            }
        }
        write(new File(folder, "project.json"), project.toString());
        DataVersions.save(context, project.optJSONArray("dataVersions"));
        // The QR scanner takes a code that wholly matches one of the project's badge patterns as a badge.
        JSONObject info = project.optJSONObject("project");
        JSONArray badgeRules = info == null ? null : info.optJSONArray("badgeRegexRules");
        DisplayUtils.savePreference(context, "KEY_BADGE_REGEX_RULES", badgeRules == null ? new JSONArray() : badgeRules);
        AppConfig.reload(context);
    }

    private static void write(File file, String text) throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }
}
