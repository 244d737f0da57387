package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

import java.util.Locale;

/**
 * The interactive-session button of a closed session (status 3) opens the session's results page;
 * the button's tag is the session id.
 */
class ReviewSessionListener implements View.OnClickListener {
    final ModuleFragment owner;
    ReviewSessionListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        String url = String.format(Locale.ENGLISH, AppConstants.SESSION_RESULTS_URL, v.getTag(), AppConfig.getAuthToken(owner.getActivity()));
        ActionLauncher.openWebPage(owner.getModuleActivity(), "Results", url, owner.pageIndex);
    }
}
