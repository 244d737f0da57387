package au.com.welvavan.evie.Models.content;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Finds items in the project's module tree and decides which of them the user may see. A module
 * with an "access" level above 0, or under such a module, needs a signed-in user; lists leave out
 * what the user may not open.
 */
public class AccessChecker {

    /** Fields that point at another module: template of the target, then its module. */
    static final int LINK_TEMPLATE_FIELD = 131;
    static final int LINK_MODULE_FIELD = 132;
    /** Field holding the ids, separated by ';', of the filters an item belongs to. */
    static final int FILTER_FIELD = 30;
    /** Field holding the code that QR codes use for a module. */
    static final String CODE_FIELD = "code";

    /** Deeper than any real tree; stops a loop in bad data. */
    private static final int MAX_DEPTH = 32;

    /**
     * Whether the user may open (templateId, moduleId). A module the project does not list is
     * open to everyone.
     */
    public static boolean hasAccess(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        if (config.hasAccess()) {
            return true;
        }
        AppConfig.Module module = config.getModule(templateId, moduleId);
        for (int depth = 0; module != null && depth < MAX_DEPTH; depth++) {
            if (module.access > 0) {
                return false;
            }
            module = config.getModule(module.parentTemplateId, module.parentModuleId);
        }
        return true;
    }

    /**
     * The children of (templateId, moduleId) of template childTemplateId, in their order;
     * childTemplateId 0 gives children of every template.
     */
    public static ArrayList<ListItem> getChildItems(Context context, int templateId, int moduleId, int childTemplateId) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (AppConfig.Module child : config.getChildModules(templateId, moduleId)) {
            if (childTemplateId == 0 || child.templateId == childTemplateId) {
                add(context, items, child.templateId, child.moduleId);
            }
        }
        return items;
    }

    /** Every item of template childTemplateId under any module of template templateId. */
    public static ArrayList<ListItem> getTemplateItems(Context context, int templateId, int childTemplateId) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (AppConfig.Module module : config.getModules()) {
            if (module.templateId == templateId) {
                items.addAll(getChildItems(context, module.templateId, module.moduleId, childTemplateId));
            }
        }
        return items;
    }

    /** The children of template childTemplateId whose filter list holds filterId. */
    public static ArrayList<ListItem> getFilteredItems(Context context, int childTemplateId, int templateId, int moduleId, int filterId) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (ListItem item : getChildItems(context, templateId, moduleId, childTemplateId)) {
            for (String part : TextUtils.split(config.getText(item, FILTER_FIELD), ";")) {
                if (part.trim().equals(String.valueOf(filterId))) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * The items that field fieldId of (templateId, moduleId) refers to. The field lists
     * "templateId,moduleId" pairs separated by ';'.
     */
    public static ArrayList<ListItem> getRelatedItems(Context context, int templateId, int moduleId, int fieldId) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (int[] ref : parseRefs(config.getText(templateId, moduleId, fieldId))) {
            if (config.getModule(ref[0], ref[1]) != null) {
                add(context, items, ref[0], ref[1]);
            }
        }
        return items;
    }

    /**
     * The items whose field fieldId refers to (templateId, moduleId): the sessions that name a
     * speaker, for one.
     */
    public static ArrayList<ListItem> getSessionItems(Context context, int templateId, int moduleId, int fieldId) {
        AppConfig config = AppConfig.getInstance(context);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (AppConfig.Module module : config.getModules()) {
            for (int[] ref : parseRefs(config.getText(module.templateId, module.moduleId, fieldId))) {
                if (ref[0] == templateId && ref[1] == moduleId) {
                    add(context, items, module.templateId, module.moduleId);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * The item that (templateId, moduleId) stands for: the module its link fields name, or else
     * the module it belongs to (a session's day, for one). Null when there is none.
     */
    public static ListItem findItem(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        AppConfig.Module module = config.getModule(templateId, moduleId);
        if (module == null) {
            return null;
        }
        int linkTemplate = config.getInt(templateId, moduleId, LINK_TEMPLATE_FIELD);
        int linkModule = config.getInt(templateId, moduleId, LINK_MODULE_FIELD);
        if (linkTemplate > 0 && linkModule > 0) {
            return new ListItem(linkModule, linkTemplate);
        }
        if (module.parentTemplateId > 0 && config.getModule(module.parentTemplateId, module.parentModuleId) != null) {
            return new ListItem(module.parentModuleId, module.parentTemplateId);
        }
        return null;
    }

    /**
     * The header image of a page: its own image 1, or else the nearest one up its tree, or else the
     * app's (module 1 of template 1). Null when there is none.
     */
    public static String getHeaderImage(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        AppConfig.Module module = config.getModule(templateId, moduleId);
        for (int depth = 0; module != null && depth < MAX_DEPTH; depth++) {
            String image = config.getImage(module.templateId, module.moduleId, 1);
            if (image.length() > 0) {
                return image;
            }
            module = config.getModule(module.parentTemplateId, module.parentModuleId);
        }
        String image = config.getImage(1, 1, 1);
        return image.length() > 0 ? image : null;
    }

    /**
     * The module that a QR code names: the one whose "code" field matches (ignoring case), or the
     * module with that number as its id. 0 when none matches.
     */
    public static int findModuleId(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        List<AppConfig.Module> modules = AppConfig.getInstance(context).getModules();
        for (AppConfig.Module module : modules) {
            if (code.equalsIgnoreCase(module.fields.optString(CODE_FIELD, ""))) {
                return module.moduleId;
            }
        }
        try {
            int id = Integer.parseInt(code.trim());
            for (AppConfig.Module module : modules) {
                if (module.moduleId == id) {
                    return id;
                }
            }
        } catch (NumberFormatException e) {
            // not a module number
        }
        return 0;
    }

    private static void add(Context context, ArrayList<ListItem> items, int templateId, int moduleId) {
        if (hasAccess(context, templateId, moduleId)) {
            items.add(new ListItem(moduleId, templateId));
        }
    }

    /** "22,5;22,7" gives {22,5} and {22,7}; malformed parts are skipped. */
    private static ArrayList<int[]> parseRefs(String value) {
        ArrayList<int[]> refs = new ArrayList<int[]>();
        for (String part : TextUtils.split(value, ";")) {
            String[] ids = TextUtils.split(part.trim(), ",");
            if (ids.length == 2) {
                try {
                    refs.add(new int[]{Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim())});
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return refs;
    }
}
