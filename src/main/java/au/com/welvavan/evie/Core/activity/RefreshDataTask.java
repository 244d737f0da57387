/*
 * Handles the reply to the menu's data refresh. It hides the progress spinner, installs the
 * returned project package, then redraws the menu that asked for the refresh.
 */
package au.com.welvavan.evie.Core.activity;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.startup.AppInitializer;

/**
 * The project package asked for by the menu's refresh: installed, then the menu is redrawn.
 */
class RefreshDataTask extends JsonCallback {
    final BaseMenuFragment menu;
    final BaseActivity activity;

    RefreshDataTask(BaseMenuFragment menu, BaseActivity activity, String url) {
        super(url);
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideProgress();
        // A missing reply or any status other than 200 ends here, and the installed data stays as
        // it was.
        if (response == null || response.optInt("response") != 200) {
            activity.showMessage("Error", "Unable to contact the server");
            return;
        }
        try {
            AppInitializer.install(activity, response);
        } catch (Exception e) {
            activity.showMessage("Error", "Unable to save the project data");
            return;
        }
        // The menu is redrawn only after a successful install, so it reloads from the new data.
        menu.refresh();
    }
}
