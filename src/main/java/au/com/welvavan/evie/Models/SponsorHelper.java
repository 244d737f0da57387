package au.com.welvavan.evie.Models;

import android.content.Context;

/** Which sponsor (a module of template 6) a page shows in its banner. */
public final class SponsorHelper {

    static final int SPONSOR_TEMPLATE = 6;

    private SponsorHelper() {
    }

    /**
     * The first sponsor placed under the page's module in the module tree; failing that, the
     * first one under the app module (1, 1). 0 when there is none.
     */
    public static int getSponsorId(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        int id = firstSponsor(config, templateId, moduleId);
        return id > 0 ? id : firstSponsor(config, 1, 1);
    }

    private static int firstSponsor(AppConfig config, int templateId, int moduleId) {
        for (AppConfig.Module module : config.getChildModules(templateId, moduleId)) {
            if (module.templateId == SPONSOR_TEMPLATE) {
                return module.moduleId;
            }
        }
        return 0;
    }
}
