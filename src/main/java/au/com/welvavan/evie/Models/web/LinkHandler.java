package au.com.welvavan.evie.Models.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Models.ModuleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides which links of an in-app web page the app handles itself.
 * <ul>
 * <li>"callback:{json}" is a message from the page, sent on by its "action": "reload", "show",
 * "hide", "data", "update", "accessCode", or "open" with "templateId" and "moduleId" (opens that
 * app page above this one); any other action is a page event.</li>
 * <li>"tel:", "mailto:" and "sms:" links go to the phone's dialer, mail and messaging apps.</li>
 * </ul>
 * Other links load in the web view.
 */
public class LinkHandler {

    static final String CALLBACK_PREFIX = "callback:";

    final Context context;
    final int pageIndex;
    final WebCallback callback;

    public LinkHandler(Context context, int pageIndex, WebCallback callback) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    /** True when the app handled the link and the web view should not load it. */
    public boolean handle(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(CALLBACK_PREFIX)) {
            String text = Uri.decode(url.substring(CALLBACK_PREFIX.length()));
            try {
                dispatch(new JSONObject(text));
            } catch (JSONException e) {
                // not a message the app understands; nothing to load either
            }
            return true;
        }
        if (url.startsWith("tel:")) {
            return start(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
        if (url.startsWith("mailto:") || url.startsWith("sms:")) {
            return start(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
        }
        return false;
    }

    private void dispatch(JSONObject message) {
        String action = message.optString("action");
        if ("reload".equals(action)) {
            callback.onReload();
        } else if ("show".equals(action)) {
            callback.onShow();
        } else if ("hide".equals(action)) {
            callback.onHide();
        } else if ("data".equals(action)) {
            callback.onPageData(message);
        } else if ("update".equals(action)) {
            callback.onPageUpdate(message);
        } else if ("accessCode".equals(action)) {
            callback.onAccessCodeRequired(message);
        } else if ("open".equals(action) && context instanceof ModuleActivity) {
            DocumentRouter.openPage(context, (ModuleActivity) context, message.optInt("templateId"), message.optInt("moduleId"), null, pageIndex, 0);
        } else {
            callback.onPageEvent(message);
        }
    }

    private boolean start(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this link; it stays unhandled by the web view as well
        }
        return true;
    }
}
