package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import au.com.welvavan.evie.Models.content.ItemHost;
import au.com.welvavan.evie.Models.profile.ProfileCache;

/**
 * The project's content store: every value of every module, keyed (template, module, field), plus
 * labels, feature flags, theme colours and the project and user state that requests carry. One
 * instance per process, read from the project data installed on the device (project.json in
 * DisplayUtils.getFolder).
 */
public class AppConfig {

    /** One module of the project: its place in the module tree and its values. */
    public static class Module {
        public final int templateId;
        public final int moduleId;
        public final int parentTemplateId;
        public final int parentModuleId;
        public final int order;
        public final int access;
        public final JSONObject fields;
        public final JSONObject images;

        Module(JSONObject json) {
            templateId = json.optInt("templateId");
            moduleId = json.optInt("moduleId");
            parentTemplateId = json.optInt("parentTemplateId");
            parentModuleId = json.optInt("parentModuleId");
            order = json.optInt("order");
            access = json.optInt("access");
            JSONObject f = json.optJSONObject("fields");
            fields = f == null ? new JSONObject() : f;
            JSONObject i = json.optJSONObject("images");
            images = i == null ? new JSONObject() : i;
        }
    }

    static final String PROJECT_FILE = "project.json";

    private static AppConfig instance;

    private final Context context;

    public String projectId = "";
    public String projectCode = "";
    public String siteId = "";
    public String apiUrl = AppConstants.BASE_URL;
    public String keyPrefix = "";
    /** The user's key for this project, sent as "token"; the stored profile is valid for it. */
    public String token = "";
    /** The signed-in profile, "" when nobody is signed in. */
    public String profileId = "";
    public int appMode;
    /** Set to 1 when a status was posted, so the feed reloads when shown again. */
    public int feedRefreshState;
    public boolean loggedIn;
    public boolean commentsEnabled = true;
    public boolean profileLoaded;
    /** The signed-in user's profile object as the server sent it, or null. */
    public JSONObject profileCache;

    private int points;
    private float headerRatio;
    private JSONObject labels = new JSONObject();
    private JSONObject features = new JSONObject();
    private JSONObject colours = new JSONObject();
    private final ArrayList<String> files = new ArrayList<String>();
    private final ArrayList<Module> modules = new ArrayList<Module>();
    private final HashMap<String, Module> moduleIndex = new HashMap<String, Module>();
    private final HashMap<String, ArrayList<Module>> children = new HashMap<String, ArrayList<Module>>();

    private AppConfig(Context context) {
        this.context = context;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Reads the installed project data again, replacing the instance every caller gets. */
    public static synchronized AppConfig reload(Context context) {
        instance = load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    private static AppConfig load(Context context) {
        AppConfig config = new AppConfig(context);
        JSONObject data = null;
        File file = new File(DisplayUtils.getFolder(context), PROJECT_FILE);
        if (file.exists()) {
            try {
                data = new JSONObject(readFile(file));
            } catch (Exception e) {
                Logger.error("Unreadable project data: " + e.getMessage());
            }
        }
        if (data != null) {
            config.parse(data);
        }
        config.loadUser();
        return config;
    }

    private void parse(JSONObject data) {
        JSONObject project = data.optJSONObject("project");
        if (project != null) {
            projectId = project.optString("projectId", "");
            projectCode = project.optString("projectCode", "");
            siteId = project.optString("siteId", "");
            keyPrefix = project.optString("keyPrefix", projectCode);
            appMode = project.optInt("appMode", 0);
            commentsEnabled = project.optBoolean("commentsEnabled", true);
            headerRatio = (float) project.optDouble("headerRatio", 0.5625);
        }
        if (data.optJSONObject("labels") != null) {
            labels = data.optJSONObject("labels");
        }
        if (data.optJSONObject("features") != null) {
            features = data.optJSONObject("features");
        }
        if (data.optJSONObject("colours") != null) {
            colours = data.optJSONObject("colours");
        }
        JSONArray fileList = data.optJSONArray("files");
        for (int i = 0; fileList != null && i < fileList.length(); i++) {
            files.add(fileList.optString(i));
        }
        JSONArray moduleList = data.optJSONArray("modules");
        for (int i = 0; moduleList != null && i < moduleList.length(); i++) {
            JSONObject json = moduleList.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Module module = new Module(json);
            modules.add(module);
            moduleIndex.put(key(module.templateId, module.moduleId), module);
            String parent = key(module.parentTemplateId, module.parentModuleId);
            ArrayList<Module> list = children.get(parent);
            if (list == null) {
                list = new ArrayList<Module>();
                children.put(parent, list);
            }
            list.add(module);
        }
        Comparator<Module> byOrder = new Comparator<Module>() {
            @Override
            public int compare(Module a, Module b) {
                return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
            }
        };
        for (ArrayList<Module> list : children.values()) {
            Collections.sort(list, byOrder);
        }
    }

    /** The user's key for this project (made once per device) and the signed-in profile, if any. */
    private void loadUser() {
        String tokenKey = "KEY_TOKEN_" + projectId;
        token = DisplayUtils.getPreference(context, tokenKey);
        if (token.length() == 0) {
            token = UUID.randomUUID().toString();
            DisplayUtils.savePreference(context, tokenKey, token);
        }
        ProfileStore profile = new ProfileStore();
        profile.loadFor(context, projectId, token);
        if (profile.isLoaded()) {
            profileId = profile.profileId;
            loggedIn = true;
            String cached = ProfileCache.loadProfileObject(context, profileId);
            if (cached.length() > 0) {
                try {
                    setProfile(new JSONObject(cached));
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                }
            }
            try {
                points = Integer.parseInt(ProfileCache.loadPoints(context, profileId));
            } catch (NumberFormatException e) {
                points = 0;
            }
        }
    }

    private static String key(int templateId, int moduleId) {
        return templateId + ":" + moduleId;
    }

    static String readFile(File file) throws java.io.IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    // ---- module tree ----

    /** The module (templateId, moduleId), or null when the project has none. */
    public Module getModule(int templateId, int moduleId) {
        return moduleIndex.get(key(templateId, moduleId));
    }

    /** The modules whose parent is (templateId, moduleId), in their order. */
    public List<Module> getChildModules(int templateId, int moduleId) {
        ArrayList<Module> list = children.get(key(templateId, moduleId));
        return list == null ? new ArrayList<Module>() : new ArrayList<Module>(list);
    }

    /** Every module of the project, in package order. */
    public List<Module> getModules() {
        return new ArrayList<Module>(modules);
    }

    // ---- module values ----

    /** A field of a module as text; "" when the module or field is absent. */
    public String getText(int templateId, int moduleId, int fieldId) {
        Module module = getModule(templateId, moduleId);
        if (module == null || module.fields.isNull(String.valueOf(fieldId))) {
            return "";
        }
        return module.fields.optString(String.valueOf(fieldId), "");
    }

    /** A field of an item's or a page's own module. */
    public String getText(ItemHost host, int fieldId) {
        return getText(host.getTemplateId(), host.getModuleId(), fieldId);
    }

    /** A field as a whole number (often the id of a linked module); 0 when empty or not a number. */
    public int getInt(int templateId, int moduleId, int fieldId) {
        String value = getText(templateId, moduleId, fieldId).trim();
        try {
            return value.length() == 0 ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(ItemHost host, int fieldId) {
        return getInt(host.getTemplateId(), host.getModuleId(), fieldId);
    }

    /** A field as a switch: "1" or "true" is on. */
    public boolean getBoolean(int templateId, int moduleId, int fieldId) {
        String value = getText(templateId, moduleId, fieldId).trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public boolean getBoolean(ItemHost host, int fieldId) {
        return getBoolean(host.getTemplateId(), host.getModuleId(), fieldId);
    }

    /** The file name of a module's image (under getImageBaseUrl, "t_" + name for its thumbnail); "" if none. */
    public String getImage(int templateId, int moduleId, int imageId) {
        Module module = getModule(templateId, moduleId);
        if (module == null || module.images.isNull(String.valueOf(imageId))) {
            return "";
        }
        return module.images.optString(String.valueOf(imageId), "");
    }

    // ---- project-wide values ----

    /** An interface text; "" when the project has no such label. */
    public String getLabel(int labelId) {
        return labels.isNull(String.valueOf(labelId)) ? "" : labels.optString(String.valueOf(labelId), "");
    }

    /** Whether the project switches feature {@code featureId} on. */
    public boolean isEnabled(int featureId) {
        Object value = features.opt(String.valueOf(featureId));
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && (value.toString().equals("1") || value.toString().equalsIgnoreCase("true"));
    }

    /** A theme colour; grey when the project does not set it. */
    public int getColor(int colourId) {
        String value = colours.optString(String.valueOf(colourId), "");
        if (value.length() > 0) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                Logger.warn("Bad colour " + colourId + ": " + value);
            }
        }
        return Color.GRAY;
    }

    /** Whether the project's downloadable files include {@code fileName}. */
    public boolean hasFile(String fileName) {
        return files.contains(fileName);
    }

    /** Height over width of page header images. */
    public float getHeaderAspectRatio() {
        return headerRatio;
    }

    /** Where the project's profile images are served; an image's URL is this plus its name. */
    public String getImageBaseUrl() {
        return String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, projectCode);
    }

    /** Where the project's files (documents, media) are served; a file's URL is this plus its path. */
    public String getFileBaseUrl() {
        return AppConstants.DOCUMENT_URL_PREFIX;
    }

    // ---- the signed-in user ----

    /** Whether a user is signed in, which pages that need a profile require. */
    public boolean hasAccess() {
        return loggedIn && profileId.length() > 0;
    }

    /** The signed-in user's profile object, or null on sign-out. */
    public void setProfile(JSONObject profile) {
        profileCache = profile;
        profileLoaded = profile != null;
        if (profile == null) {
            // Signed out: pages checked with hasAccess are closed again at once.
            loggedIn = false;
            profileId = "";
        }
    }

    /** The user's points, as the server sent them; a non-number throws NumberFormatException. */
    public void updatePoints(String pointsText) {
        points = Integer.parseInt(pointsText.trim());
    }

    public void setLevel(int level) {
        points = level;
    }

    /** The profile as JSON text for scripts ("{}" when nobody is signed in), with "points". */
    public String getProfileJson() {
        try {
            JSONObject json = profileCache == null ? new JSONObject() : new JSONObject(profileCache.toString());
            if (hasAccess()) {
                json.put("profileId", profileId);
                json.put("points", points);
            }
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /** A value of the signed-in profile: the server's profile object first, then the stored profile. */
    public String getString(String key, String defaultValue) {
        if (profileCache != null && profileCache.has(key) && !profileCache.isNull(key)) {
            return profileCache.optString(key, defaultValue);
        }
        ProfileStore profile = new ProfileStore();
        profile.loadFor(context, projectId, token);
        String value = null;
        if (key.equals("profileId")) {
            value = profile.profileId;
        } else if (key.equals("firstName")) {
            value = profile.firstName;
        } else if (key.equals("lastName")) {
            value = profile.lastName;
        } else if (key.equals("email")) {
            value = profile.email;
        }
        return profile.isLoaded() && !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    // ---- requests ----

    /** The body every request to the server starts from; the caller adds its own keys. */
    public static JSONObject createRequest(Context context) {
        AppConfig config = getInstance(context);
        JSONObject json = new JSONObject();
        try {
            json.put("projectId", config.projectIdValue());
            json.put("deviceId", DisplayUtils.getDeviceId(context));
            json.put("profileId", config.hasAccess() ? config.profileId : "");
            json.put("token", config.token);
            json.put("language", getLanguage(context));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return json;
    }

    /** The same keys as createRequest, as form fields of a multipart upload. */
    public static RequestParams createRequestParams(Context context) {
        JSONObject json = createRequest(context);
        RequestParams params = new RequestParams();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            params.put(name, json.optString(name));
        }
        return params;
    }

    /** The query that web pages of the server need to know the user: "?projectId=..&profileId=..". */
    public static String getAuthToken(Context context) {
        JSONObject json = createRequest(context);
        Uri.Builder builder = new Uri.Builder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            builder.appendQueryParameter(name, json.optString(name));
        }
        return builder.build().toString();
    }

    /** A page address from the project data; a relative one is taken from the server's base address. */
    public static String resolveUrl(Context context, String url) {
        if (url == null || url.length() == 0 || url.contains("://") || url.startsWith("about:")) {
            return url;
        }
        return getInstance(context).apiUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static String getSiteId(Context context) {
        return getInstance(context).siteId;
    }

    private Object projectIdValue() {
        try {
            return Integer.parseInt(projectId);
        } catch (NumberFormatException e) {
            return projectId;
        }
    }

    private static String getLanguage(Context context) {
        String language = DisplayUtils.getPreference(context, "KEY_LANGUAGE");
        return language.length() > 0 ? language : Locale.getDefault().getLanguage();
    }
}
