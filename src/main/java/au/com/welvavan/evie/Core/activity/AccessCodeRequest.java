/*
 * Checks an access code with the server for a WebPageFragment and acts on the reply. A null reply
 * sends the same code again through owner.submitAccessCode, whose attempt counter ends the
 * retries. Any other reply first dismisses the progress indicator. Status 200 stores the returned
 * profile, caches optional profile data and points, marks the app logged in, and reloads the page
 * through owner.prepareState. Status 400 shows an invalid-code message.
 */
package au.com.welvavan.evie.Core.activity;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.profile.ProfileCache;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Views.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AccessCodeRequest extends JsonCallback {
    final WebPageFragment owner;
    final String accessCode;

    AccessCodeRequest(WebPageFragment owner, String url, String accessCode) {
        super(url);
        this.owner = owner;
        this.accessCode = accessCode;
    }

    @Override
    public void onResponse(JSONObject response) {
        // onAccessCodeRequired resets the counter to 0, so null replies produce attempts 2 and 3.
        // The fourth call only dismisses the progress, which means one code is sent at most three
        // times.
        if (response == null) {
            // error occurred so attempt to submit the request again
            owner.submitAccessCode(accessCode);
        } else {
            owner.dismissProgress();
            try {
                int statusCode = response.getInt("response");
                if (statusCode == 200) {
                    // success
                    AppConfig config = AppConfig.getInstance(owner.getContext());
                    // The profile is loaded for the current config token, then the four fields
                    // below overwrite it before it is saved.
                    ProfileStore profile = new ProfileStore();
                    profile.load(owner.getContext(), config.token);
                    // Each getString throws JSONException when its key is absent and jumps to the
                    // outer catch. In that case the profile is not saved, the login flags stay
                    // unchanged and prepareState is not called.
                    profile.profileId = response.getString("profileId");
                    profile.firstName = response.getString("firstName");
                    profile.lastName = response.getString("lastName");
                    profile.email = response.getString("email");
                    profile.save(owner.getContext());
                    config.profileId = profile.profileId;
                    config.loggedIn = true;
                    // Failures while caching the optional profile object or points are swallowed
                    // here, so they cannot undo the login already recorded above.
                    try {
                        if (response.has("profileObject") && !response.isNull("profileObject")) {
                            try {
                                JSONObject profileResponse = response.getJSONObject("profileObject");
                                String serialized = profileResponse.toString();
                                if (!TextUtils.isEmpty(serialized))
                                    ProfileCache.saveProfileObject(owner.getContext(), profile.profileId, serialized);
                                AppConfig.getInstance(owner.getContext()).setProfile(profileResponse);
                            } catch (Exception ex) {
                                //no op
                            }
                        }
                        // The points are read as a string, both stored per profile and passed to
                        // the config; a JSONException or NumberFormatException is only logged.
                        if (response.has("profilePoints") && !response.isNull("profilePoints")) {
                            try {
                                String pointsString = response.getString("profilePoints");
                                ProfileCache.savePoints(owner.getContext(), profile.profileId, pointsString);
                                AppConfig.getInstance(owner.getContext()).updatePoints(pointsString);
                            } catch (JSONException e) {
                                Logger.log(e.getMessage());
                            } catch (NumberFormatException e) {
                                Logger.log(e.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        //no op
                    }

                    // The prompt needs all three: a firstTime key, its value true, and feature
                    // 4012 enabled in the config.
                    boolean showPermissions = response.has("firstTime") && response.getBoolean("firstTime") && config.isEnabled(4012);
                    if (showPermissions) {
                        new AccessCodeDialog(this, owner.getContext(), AppConstants.pageUrlPrefix + AppConfig.getSiteId(owner.getContext()), false);
                    }
                    // This runs whether or not the prompt was created, so the page reloads after
                    // every successful code.
                    owner.prepareState();
                } else if (statusCode == 400) {
                    // Only status 400 gets a message; any other status just leaves the progress
                    // dismissed.
                    MessageDialog dialog = new MessageDialog(owner.getContext());
                    dialog.useSingleButton();
                    dialog.setPositiveButton("Ok", null);
                    dialog.setTitle("Error");
                    dialog.setMessage("The code entered is invalid");
                    dialog.show();
                }
            } catch (JSONException e) {
                // Also reached when the reply lacks an integer "response" field.
                owner.dismissProgress();
            }
        }
    }
}
