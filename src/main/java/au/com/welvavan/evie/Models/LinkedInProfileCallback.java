/*
 * Handles the JSON reply of a LinkedIn profile lookup by opening the profile by numeric id or by
 * URL, as the reply's response code and the useProfileId flag decide. Any other code, a null
 * reply, a missing key or a failure to open shows a short error toast.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

final class LinkedInProfileCallback extends JsonCallback {

    final boolean useProfileId;
    final Context context;

    LinkedInProfileCallback(String url, boolean useProfileId, Context context) {
        super(url);
        this.useProfileId = useProfileId;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject jObject) {
        try {
            if (jObject == null || !jObject.has("response")){
                throw new Exception();
            }

            DebugLog.log("RESPONSE: " + jObject.toString());

            int response = jObject.getInt("response");

            // 200 opens by profileId when useProfileId is set and by url otherwise; 201 always
            // opens by url.
            if (response == 200){
                if (useProfileId){
                    LinkedInHelper.openProfile(this.context, useProfileId, jObject.getInt("profileId"));
                } else {
                    LinkedInHelper.openProfile(this.context, jObject.getString("url"));
                }

            } else if (response == 201){
                LinkedInHelper.openProfile(this.context, jObject.getString("url"));

            } else {
                throw new Exception();
            }

        } catch (Exception err){
            Toast.makeText(context, "Unable to open LinkedIn Profile", Toast.LENGTH_SHORT).show();
        }
    }
}
