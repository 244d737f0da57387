package au.com.welvavan.evie.Models.content;

import android.content.Context;

import java.util.ArrayList;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * One item of a list: a module of the project named by its template and module ids. Lists of
 * people that the server sends (not modules) use the text fields instead.
 */
public class ListItem implements ItemHost {

    /** Module field that switches comments on for an item. */
    static final int COMMENTS_FIELD = 220;

    private final int moduleId;
    private final int templateId;

    /** The item's own child items, when a page loads them (null until then). */
    public ArrayList<ListItem> children;

    // Rows of a server list (people, articles).
    public String title = "";
    public String subtitle = "";
    public String detail = "";
    public String imageName = "";
    /** Public page id the row opens. */
    public String id = "";
    public boolean selected;

    public ListItem(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * Comments are offered on an item when the project allows comments and the item's module
     * switches them on.
     */
    public static boolean commentsEnabled(Context context, ItemHost host) {
        AppConfig config = AppConfig.getInstance(context);
        return config.commentsEnabled && config.getBoolean(host, COMMENTS_FIELD);
    }
}
