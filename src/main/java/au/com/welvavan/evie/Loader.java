/*
 * Runs the launch sequence: fetch the project list, choose a project, possibly choose a language,
 * fetch and install the project data, download missing files, then start the host activity. Each
 * step starts a request or dialog whose callback calls the next step, so the order is fixed and
 * driven by replies and clicks. The loading views and status text are shared by every step. A
 * missing or failed reply at the list or data step offers a retry that starts again from the list.
 * Device registration and file downloads run side by side after the data is installed, and only
 * the downloads are waited for.
 */
package au.com.welvavan.evie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.ANLoadingView;
import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DeviceInfo;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.startup.AppInitializer;
import au.com.welvavan.evie.PhoneUI.PhoneDrawer;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.Views.RetryPromptDialog;

/**
 * The launcher. It picks the project, gets the project's data and files from the server onto the
 * device, registers the device for the project when that was not done yet, and then starts the host
 * (PhoneDrawer for appMode 1, else PhoneMain) with the notification extras it was given.
 *
 * Picking: a single-project build (setting KEY_BUILD_TYPE 1) or a server with one project takes
 * that one; KEY_GO_TO_PROJECT names the project; otherwise the project on the device is kept
 * unless KEY_SELECT_PROJECT asks for the list. A project that offers several "languages" asks for
 * one when none is chosen (KEY_LANGUAGE is cleared on logout) or when KEY_LANGUAGE asks.
 */
public class Loader extends Activity {

    /**
     * Notification keys copied as strings into the host's intent by startHost.
     */
    private static final String[] TEXT_EXTRAS = { "Type", "Data", "Message" };
    /**
     * Notification keys copied as ints; Bundle.getInt returns 0 when such a key holds some other
     * type.
     */
    private static final String[] NUMBER_EXTRAS = { "TemplateId", "ModuleId" };

    private ANLoadingView loadingView;
    private ANProgressLoadingView progressView;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);
        loadingView = (ANLoadingView) findViewById(R.id.loader_animation);
        progressView = (ANProgressLoadingView) findViewById(R.id.loader_progress);
        statusText = (TextView) findViewById(R.id.loader_status);
        loadProjects();
    }

    /**
     * Sets the status line and moves the progress bar to an absolute percent, so a later call with
     * a lower value moves it back.
     */
    private void showStep(String status, int percent) {
        statusText.setText(status);
        loadingView.setRunning(true);
        progressView.setRunning(true);
        progressView.setCurrent(percent);
    }

    /** Step 1: the server's projects. */
    void loadProjects() {
        showStep("Connecting", 10);
        new ProjectListRequest(this).execute();
    }

    void onProjectList(JSONObject reply) {
        // A null reply, a code other than 200 and a missing "projects" array are all treated as no
        // connection.
        JSONArray projects = reply == null || reply.optInt("response") != 200 ? null : reply.optJSONArray("projects");
        if (projects == null) {
            showRetry();
            return;
        }
        // An empty list is not an error: no retry is offered and the loader stays on this message.
        if (projects.length() == 0) {
            loadingView.setRunning(false);
            statusText.setText("No projects are available");
            return;
        }
        JSONObject project = chooseProject(projects);
        if (project != null) {
            onProjectChosen(project);
        } else {
            // The names follow the array order, so the index the dialog reports picks the same
            // project in ProjectClickListener.
            String[] names = new String[projects.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = projects.optJSONObject(i).optString("name");
            }
            statusText.setText("Select a project");
            new AlertDialog.Builder(this)
                    .setTitle("Select a project")
                    .setItems(names, new ProjectClickListener(this, projects))
                    .setCancelable(false)
                    .show();
        }
    }

    /** The project to load without asking, or null when the user picks from the list. */
    private JSONObject chooseProject(JSONArray projects) {
        // Checks run in this order: an explicitly named project, then a single-project build or a
        // one-project list, then a request for the list, then the project stored on the device.
        // When the stored id matches nothing, null sends the user to the list.
        Intent intent = getIntent();
        JSONObject named = findProject(projects, intent.getStringExtra("KEY_GO_TO_PROJECT"));
        if (named != null) {
            return named;
        }
        if (DisplayUtils.getSettingInt(this, "KEY_BUILD_TYPE") == 1 || projects.length() == 1) {
            return projects.optJSONObject(0);
        }
        if (intent.getBooleanExtra("KEY_SELECT_PROJECT", false)) {
            return null;
        }
        return findProject(projects, AppConfig.getInstance(this).projectId);
    }

    /** The project whose id or code is id (case ignored); null for none or an empty id. */
    static JSONObject findProject(JSONArray projects, String id) {
        // Both ids are compared without case; for example, id "abc" matches a project whose
        // projectCode is "ABC". Missing keys read as "", which a non-empty id never matches.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.optJSONObject(i);
            if (project != null && (id.equalsIgnoreCase(project.optString("projectId"))
                    || id.equalsIgnoreCase(project.optString("projectCode")))) {
                return project;
            }
        }
        return null;
    }

    /** Step 2: the language, where the project offers several. */
    void onProjectChosen(JSONObject project) {
        JSONArray languages = project.optJSONArray("languages");
        // The list is asked for only when the extra requests it or no language is saved yet, and
        // then only when there is more than one to pick from.
        boolean ask = getIntent().getBooleanExtra("KEY_LANGUAGE", false)
                || TextUtils.isEmpty(DisplayUtils.getPreference(this, "KEY_LANGUAGE"));
        if (ask && languages != null && languages.length() > 1) {
            String[] names = new String[languages.length()];
            for (int i = 0; i < names.length; i++) {
                // Each language code is displayed in its own language; for example, "fr" is shown
                // as "français".
                Locale locale = new Locale(languages.optString(i));
                names[i] = locale.getDisplayLanguage(locale);
            }
            statusText.setText("Select a language");
            new AlertDialog.Builder(this)
                    .setTitle("Select a language")
                    .setItems(names, new LanguageClickListener(this, project, languages))
                    .setCancelable(false)
                    .show();
        } else {
            // A single language is saved without asking, so later requests carry it as "language".
            if (languages != null && languages.length() == 1) {
                DisplayUtils.savePreference(this, "KEY_LANGUAGE", languages.optString(0));
            }
            loadProject(project);
        }
    }

    /** Step 3: the project's data; step 4 puts its files that the device lacks in the data folder. */
    void loadProject(JSONObject project) {
        showStep("Loading " + project.optString("name"), 40);
        // The shared body already holds the installed project's id; the put below replaces it with
        // the chosen project's id, and optInt turns a non-numeric id into 0.
        JSONObject body = AppConfig.createRequest(this);
        try {
            body.put("projectId", project.optInt("projectId"));
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        new ProjectDataRequest(this).execute(body);
    }

    void onProjectData(JSONObject reply) {
        if (reply == null || reply.optInt("response") != 200) {
            showRetry();
            return;
        }
        try {
            // Any failure while installing counts like a failed reply and offers the retry.
            AppInitializer.install(this, reply);
        } catch (Exception e) {
            Logger.error("Project data not installed: " + e.getMessage());
            showRetry();
            return;
        }
        showStep("Starting", 100);

        // The id is read after install, so the registration flag and request belong to the project
        // just installed.
        String projectId = AppConfig.getInstance(this).projectId;
        // Registration runs once per project per device: the flag is set only when the server
        // accepts, so a failed attempt is repeated on the next launch.
        if (!DisplayUtils.getStoredBoolean(this, "KEY_GCM_REG_" + projectId)) {
            JSONObject body = AppConfig.createRequest(this);
            try {
                body.put("deviceType", DeviceInfo.deviceType);
                body.put("pushId", new DeviceInfo(this).getPushId());
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
            // The application context lets the reply save the flag even after this activity has
            // finished. Nothing waits for this request.
            new RegistrationRequest(getApplicationContext(), projectId).execute(body);
        }

        JSONArray files = reply.optJSONArray("files");
        // A missing "files" array gives an empty list, and the task then goes straight to
        // startHost.
        String[] names = new String[files == null ? 0 : files.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.optString(i);
        }
        showStep("Loading files", 60);
        new FileDownloadTask(this).execute(names);
    }

    void onFileProgress(int done, int total) {
        // Downloads fill the range from 60 to 100 percent. Example: 3 of 4 done gives 60 + 120 / 4
        // = 90. Multiplying before dividing keeps integer precision, and max guards against a zero
        // total.
        progressView.setCurrent(60 + 40 * done / Math.max(1, total));
    }

    /** Step 5: the host, with the notification extras as they came. */
    void startHost() {
        // appMode comes from the project data just installed; 1 selects the drawer host.
        Class<?> host = AppConfig.getInstance(this).appMode == 1 ? PhoneDrawer.class : PhoneMain.class;
        Intent intent = new Intent(this, host);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : TEXT_EXTRAS) {
                if (extras.containsKey(key)) {
                    intent.putExtra(key, extras.getString(key));
                }
            }
            for (String key : NUMBER_EXTRAS) {
                if (extras.containsKey(key)) {
                    intent.putExtra(key, extras.getInt(key));
                }
            }
        }
        loadingView.setRunning(false);
        startActivity(intent);
        // Finishing takes the loader off the back stack, so Back in the host does not return here.
        finish();
    }

    private void showRetry() {
        loadingView.setRunning(false);
        progressView.setRunning(false);
        statusText.setText("Unable to contact the server");
        // Retrying starts again at the project list, even when the failure came at the data step.
        new ServerRetryDialog(this);
    }

    /** Tells the user the server could not be reached; Retry starts again, Close leaves. */
    static class ServerRetryDialog extends RetryPromptDialog {
        final Loader loader;

        ServerRetryDialog(Loader loader) {
            super(loader);
            this.loader = loader;
            setTitle("No Connection");
            setMessage("Unable to contact the server. Check the connection and try again.");
            setNegativeButton("Close", new CloseClickListener(loader));
            setCancelable(false);
        }

        @Override
        protected void retry() {
            // A retry begins the whole sequence again, including the project choice.
            loader.loadProjects();
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        final Loader loader;

        CloseClickListener(Loader loader) {
            this.loader = loader;
        }

        @Override
        public void onClick(View v) {
            // Close leaves the app without loading a project.
            loader.finish();
        }
    }

    static class ProjectClickListener implements DialogInterface.OnClickListener {
        final Loader loader;
        final JSONArray projects;

        ProjectClickListener(Loader loader, JSONArray projects) {
            this.loader = loader;
            this.projects = projects;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes the same array the dialog names were built from.
            loader.onProjectChosen(projects.optJSONObject(which));
        }
    }

    static class LanguageClickListener implements DialogInterface.OnClickListener {
        final Loader loader;
        final JSONObject project;
        final JSONArray languages;

        LanguageClickListener(Loader loader, JSONObject project, JSONArray languages) {
            this.loader = loader;
            this.project = project;
            this.languages = languages;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The chosen code is saved before loading, so the request body built in loadProject
            // already carries it.
            DisplayUtils.savePreference(loader, "KEY_LANGUAGE", languages.optString(which));
            loader.loadProject(project);
        }
    }

    /**
     * Fetches the named files into the data folder, skipping those already there. A file that
     * fails stays out; pages fetch it again when they need it.
     */
    static class FileDownloadTask extends AsyncTask<String, Integer, Void> {
        /**
         * loader is used only for progress and the final step on the main thread.
         */
        final Loader loader;
        /**
         * File paths are resolved with the application context, so downloads do not depend on the
         * activity.
         */
        final Context context;

        FileDownloadTask(Loader loader) {
            this.loader = loader;
            this.context = loader.getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... names) {
            for (int i = 0; i < names.length; i++) {
                // A name that already exists on disk is skipped, so files are fetched only once
                // across launches.
                File target = DisplayUtils.getFile(context, names[i]);
                if (!TextUtils.isEmpty(names[i]) && !target.exists()) {
                    try {
                        // Encoding keeps "/" unescaped, so a name with folders stays a path; for
                        // example, "docs/a b.pdf" becomes "docs/a%20b.pdf".
                        download(AppConstants.DOCUMENT_URL_PREFIX + Uri.encode(names[i], "/"), target);
                    } catch (IOException e) {
                        // A failed file is logged and the loop moves on, so one bad file does not
                        // stop the launch.
                        Logger.warn("File not loaded: " + names[i] + " " + e.getMessage());
                    }
                }
                // Progress is published for every name, including skipped and failed ones, so the
                // count always reaches the total.
                publishProgress(i + 1, names.length);
            }
            return null;
        }

        private static void download(String address, File target) throws IOException {
            HttpURLConnection connection = JsonCallback.open(address);
            // Data is written under a ".part" name and renamed only when complete. This way an
            // interrupted download never appears under the real name, where the exists check would
            // skip it for good.
            File partial = new File(target.getPath() + ".part");
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // Creates the folders that a name with "/" needs inside the data folder.
                target.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(partial);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // After a successful rename the partial file no longer exists, so the delete in
                // the finally block only removes leftovers from a failure.
                if (!partial.renameTo(target)) {
                    throw new IOException("Not saved");
                }
            } finally {
                partial.delete();
                connection.disconnect();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread, where the progress view can be updated.
            loader.onFileProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the user closed the loader during the downloads, the host is not started.
            if (!loader.isFinishing()) {
                loader.startHost();
            }
        }
    }

    static class ProjectListRequest extends JsonCallback {
        final Loader loader;

        ProjectListRequest(Loader loader) {
            super(AppConstants.PROJECT_LIST_URL);
            this.loader = loader;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A reply that arrives after Close has finished the loader is dropped.
            if (!loader.isFinishing()) {
                loader.onProjectList(response);
            }
        }
    }

    static class ProjectDataRequest extends JsonCallback {
        final Loader loader;

        ProjectDataRequest(Loader loader) {
            super(AppConstants.PROJECT_DATA_URL);
            this.loader = loader;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A reply that arrives after Close has finished the loader is dropped, so nothing is
            // installed.
            if (!loader.isFinishing()) {
                loader.onProjectData(response);
            }
        }
    }

    /** Registers the device; once the server accepts it, the project's flag is set. */
    static class RegistrationRequest extends JsonCallback {
        final Context context;
        final String projectId;

        RegistrationRequest(Context context, String projectId) {
            super(AppConstants.DEVICE_REGISTER_ENDPOINT);
            this.context = context;
            this.projectId = projectId;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Only a reply with code 200 sets the flag; a null reply is logged like a refusal.
            if (response != null && response.optInt("response") == 200) {
                DisplayUtils.savePreference(context, "KEY_GCM_REG_" + projectId, true);
            } else {
                Logger.warn("Device not registered");
            }
        }
    }
}
