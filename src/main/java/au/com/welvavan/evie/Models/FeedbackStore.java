/*
 * Records, in the app's private "feedback_sent" preferences, which feedback forms this device has
 * sent. markSubmitted stores one entry per key with the send time, and hasSubmitted only checks
 * that the key exists, so a form counts as sent once any entry is written.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Which feedback forms this device has sent, per form (template, module) and per item the
 * feedback was about (reference template, reference module; 0, 0 for none).
 */
public final class FeedbackStore {

    private static final String PREFS = "feedback_sent";

    private FeedbackStore() {
    }

    public static void markSubmitted(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        prefs(context).edit()
                .putLong(key(context, templateId, moduleId, referenceTemplateId, referenceModuleId), System.currentTimeMillis())
                .apply();
    }

    public static boolean hasSubmitted(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        return prefs(context).contains(key(context, templateId, moduleId, referenceTemplateId, referenceModuleId));
    }

    /**
     * Joins the current project id and the four ids with underscores: project "p1", form 5/12
     * about no item gives "p1_5_12_0_0". The project id keeps a send in one project from counting
     * in another.
     */
    private static String key(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        return String.format(Locale.ENGLISH, "%s_%d_%d_%d_%d", AppConfig.getInstance(context).projectId,
                templateId, moduleId, referenceTemplateId, referenceModuleId);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
