package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

/**
 * The profile signed in on this device for the current project. It is stored with the user's
 * token, and counts as loaded only when that token is the one it is loaded for (signing out
 * blanks the stored token).
 */
public class ProfileStore {

    private static final String PREFS = "profiles";

    public String profileId = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String token = "";

    private String projectId = "";
    private boolean loaded;

    public void load(Context context, String userToken) {
        loadFor(context, AppConfig.getInstance(context).projectId, userToken);
    }

    /** As load, for a project given by id (AppConfig uses it while it is being read). */
    void loadFor(Context context, String project, String userToken) {
        projectId = project;
        SharedPreferences prefs = prefs(context);
        profileId = prefs.getString(key("profileId"), "");
        firstName = prefs.getString(key("firstName"), "");
        lastName = prefs.getString(key("lastName"), "");
        email = prefs.getString(key("email"), "");
        String storedToken = prefs.getString(key("token"), "");
        token = userToken == null ? "" : userToken;
        loaded = profileId.length() > 0 && token.length() > 0 && storedToken.equals(token);
    }

    public void save(Context context) {
        if (projectId.length() == 0) {
            projectId = AppConfig.getInstance(context).projectId;
        }
        prefs(context).edit()
                .putString(key("profileId"), nonNull(profileId))
                .putString(key("firstName"), nonNull(firstName))
                .putString(key("lastName"), nonNull(lastName))
                .putString(key("email"), nonNull(email))
                .putString(key("token"), nonNull(token))
                .apply();
        loaded = nonNull(profileId).length() > 0 && nonNull(token).length() > 0;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fetches the signed-in user's own profile from the server at {@code apiUrl} and keeps the
     * names and email it returns. Does nothing when nobody is signed in.
     */
    public void update(final Context context, String apiUrl) {
        final AppConfig config = AppConfig.getInstance(context);
        load(context, config.token);
        if (!loaded) {
            return;
        }
        String path = AppConstants.PROFILE_URL.substring(AppConstants.BASE_URL.length());
        JSONObject request = AppConfig.createRequest(context);
        try {
            request.put("publicId", profileId);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new JsonCallback(apiUrl + path) {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null || response.optInt("response") != 200) {
                    return;
                }
                load(appContext, config.token);
                if (!loaded) {
                    return;
                }
                firstName = response.optString("firstName", firstName);
                lastName = response.optString("lastName", lastName);
                email = response.optString("email", email);
                save(appContext);
            }
        }.execute(request);
    }

    /** The signed-in profile's id, "" when nobody is signed in. */
    public static String getProfileId(Context context) {
        ProfileStore store = new ProfileStore();
        store.load(context, AppConfig.getInstance(context).token);
        return store.isLoaded() ? store.profileId : "";
    }

    private String key(String field) {
        return projectId + "." + field;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
