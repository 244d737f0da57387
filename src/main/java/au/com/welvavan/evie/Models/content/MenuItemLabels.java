package au.com.welvavan.evie.Models.content;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Names a kind of item (a template) for menus: the title of the list that holds items of that
 * template, "Exhibitors" for exhibitors, for one.
 */
public class MenuItemLabels {

    /** The title (field 1) of the first module that holds items of the template; "" if none. */
    public static String getLabel(Context context, int templateId) {
        AppConfig config = AppConfig.getInstance(context);
        for (AppConfig.Module module : config.getModules()) {
            if (module.templateId == templateId && module.parentTemplateId > 0) {
                String label = config.getText(module.parentTemplateId, module.parentModuleId, 1);
                if (label.length() > 0) {
                    return label;
                }
            }
        }
        return "";
    }
}
