/*
 * Turns a tap on a profile's social field into something to open. The constructor cleans the value
 * once; onClick then builds an address from the type, and open starts whichever app handles it or
 * shows a toast if none does. A LinkedIn value is not opened directly: it goes to a server request
 * instead.
 */
package au.com.welvavan.evie.Models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a profile's social link. Types: 4 Facebook, 5 Twitter handle ("@name"), 6 LinkedIn,
 * 7 Instagram, 8 web address. A full address opens as it is; a bare name or id opens in the
 * service's app. A LinkedIn field is looked up on the project's server, which names the address.
 */
public class SocialLinkClickListener implements View.OnClickListener {

    final int type;
    final String value;

    public SocialLinkClickListener(int type, String value) {
        this.type = type;
        // Null becomes "" and spaces are trimmed, so onClick can test length alone and a padded "
        // @jane " still maps cleanly.
        this.value = value == null ? "" : value.trim();
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // An empty field makes the tap do nothing, not even a toast.
        if (value.length() == 0) {
            return;
        }
        // Any value with a scheme separator counts as a full address and is opened unchanged for
        // every type except 6.
        boolean address = value.contains("://");
        switch (type) {
            case 4:
                open(context, address ? value : "fb://profile/" + value);
                break;
            case 5:
                open(context, address ? value : "twitter://user?screen_name=" + (value.startsWith("@") ? value.substring(1) : value));
                break;
            case 6:
                try {
                    JSONObject request = AppConfig.createRequest(context).put("value", value);
                    // The callback is also told whether the value is all digits.
                    new LinkedInProfileCallback(AppConstants.LINKEDIN_URL, TextUtils.isDigitsOnly(value), context).execute(request);
                } catch (JSONException e) {
                    Toast.makeText(context, "Unable to open LinkedIn Profile", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                open(context, address ? value : "instagram://user?username=" + value);
                break;
            default:
                open(context, address ? value : "http://" + value);
                break;
        }
    }

    private static void open(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Android will not start an activity from a non-activity context without a new task,
            // so this keeps the call working for any view's context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Unable to open link", Toast.LENGTH_SHORT).show();
        }
    }
}
