package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.WebPageFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

/**
 * One open interactive session: its live results page, titled with the session's name.
 */
public class DetailScreen extends WebPageFragment {

    private String sessionId = "";
    private String name = "";

    public DetailScreen() {
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    public void setSession(String sessionId, String name) {
        this.sessionId = sessionId == null ? "" : sessionId;
        this.name = name == null ? "" : name;
    }

    @Override
    public void prepareState() {
        webView.loadUrl(String.format(AppConstants.SESSION_RESULTS_URL, sessionId, AppConfig.getAuthToken(getActivity())));
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(name);
    }
}
