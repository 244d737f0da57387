package au.com.welvavan.evie.screens;

import java.util.Locale;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.WebPageFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

/**
 * One open session from the sessions list: the session's live page from the server, titled with
 * the session's name.
 */
public class DetailScreen extends WebPageFragment {

    String sessionId = "";
    String sessionName = "";

    /** The session to show; call before the page is shown. */
    public void setSession(String sessionId, String sessionName) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    @Override
    public void prepareState() {
        webView.loadUrl(String.format(Locale.ENGLISH, AppConstants.SESSION_RESULTS_URL, sessionId, AppConfig.getAuthToken(getActivity())));
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(sessionName);
    }
}
