/*
 * Fragment that shows module content in a parallax web view below a header. populateLayout builds
 * the view, wires PageWebViewClient and the scroll effects, then calls the subclass's prepareState
 * to load content. The client routes every URL through handleUrl, and pageRatio, set by
 * ParallaxPreDrawListener, feeds the padding script injected after each load. Access codes from
 * the page are checked through AccessCodeRequest, with accessAttempts limiting the retries; a
 * successful code calls prepareState again.
 */
package au.com.welvavan.evie.Core.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.web.LinkHandler;
import au.com.welvavan.evie.Models.web.WebCallback;
import au.com.welvavan.evie.Views.ParallaxWebView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebPageFragment extends ModuleFragment implements WebCallback {
    public ParallaxWebView webView;
    protected float pageRatio;
    protected LinkHandler linkHandler;
    /**
     * Counts the requests sent for the current code. It is reset in onAccessCodeRequired and
     * raised by every submitAccessCode.
     */
    protected int accessAttempts = 0;

    /**
     * The fade strip matches the navigation bar height and is added only when that height is above
     * 0. The pre-draw listener computes pageRatio before the first frame.
     */
    private void setupScrollEffects() {
        int navBarHeight = 0;
        if (DisplayUtils.hasNavigationBar() && !getModuleActivity().isNavigationHidden())
            navBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
        final View fadeView = new View(getContext());
        fadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navBarHeight));
        fadeView.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
        fadeView.setAlpha(0.0f);
        if (navBarHeight > 0)
            mainContent.addView(fadeView);
        webView.setScrollingListener(new ParallaxScrollListener(this, navBarHeight, fadeView));
        mainContent.getViewTreeObserver().addOnPreDrawListener(new ParallaxPreDrawListener(this));
    }

    final String buildPaddingScript() {
        // Locale.ENGLISH keeps a dot as the decimal separator. In a locale using commas, %f would
        // write 0,611111 and break the JavaScript.
        return String.format(Locale.ENGLISH, "javascript:(function () { document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * %f) + 'px'; })()", pageRatio);
    }

    @Override
    public void onReload() { prepareState(); }

    @Override
    public void onShow() { }

    @Override
    public void onHide() { }

    /**
     * Loads the page content. It is called on layout, on reload and after a successful access
     * code.
     */
    public abstract void prepareState();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void populateLayout(RelativeLayout mainLayout) {
        AppConfig.getInstance(getContext());
        webView = new ParallaxWebView(getContext());
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(Color.WHITE);
        getTemplateId();
        getModuleId();
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent is the system http.agent value plus a fixed suffix.
        webView.getSettings().setUserAgentString(System.getProperty("http.agent") + " entegyapp");
        // The web view fills the space above the banner, or down to the bottom when there is no
        // banner.
        if (bannerId > 0) webParams.addRule(RelativeLayout.ABOVE, bannerId); else webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(webParams);
        webView.setWebViewClient(new PageWebViewClient(this));
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception ex) {
            // not essential, ignore
        }

        // This must follow the web view's creation because it installs the scroll listener on it.
        setupScrollEffects();
        // add the web view to the bottom of the layout so it acts as the background
        mainLayout.addView(webView, 0);
        // The page content loads only after the view is in the layout and the scroll effects are
        // wired.
        prepareState();
        addWebRefreshButton(webView, null);
    }

    @Override
    public void onPageData(JSONObject pageObject) {
    }

    @Override
    public void onPageUpdate(JSONObject pageUpdateObject) { }

    /**
     * The LinkHandler is created on the first URL and reused afterwards. True means the URL is
     * consumed and the WebView does not load it.
     */
    protected boolean handleUrl(String url) {
        if (linkHandler == null)
            linkHandler = new LinkHandler(getContext(), pageIndex, this);
        return linkHandler.handle(url);
    }

    @Override
    public void onAccessCodeRequired(JSONObject message) {
        String accessCode = "";
        // A missing "code" is logged and leaves the code empty, so nothing is submitted.
        try { accessCode = message.getString("code"); } catch (JSONException ex) { Logger.log(ex.getMessage()); }
        if (!TextUtils.isEmpty(accessCode)) {
            // The presence of a "silent" key alone suppresses the progress indicator, whatever its
            // value.
            if (!message.has("silent"))
                showProgress(AppConfig.getInstance(getContext()).getLabel(7));
            accessAttempts = 0;
            submitAccessCode(accessCode);
        }
    }

    void submitAccessCode(String accessCode) {
        accessAttempts++;
        // Calls 1 to 3 send a request; the fourth only dismisses the progress and stops.
        if (accessAttempts > 3) {
            dismissProgress();
            return;
        }
        // verify the access code with the server
        JSONObject settings = AppConfig.createRequest(getContext());
        try {
            settings.put("accessCode", accessCode);
            AccessCodeRequest request = new AccessCodeRequest(this, AppConstants.accessCodeUrl, accessCode);
            request.execute(settings);
        } catch (JSONException ex) {
            dismissProgress();
        }
    }

    @Override
    public void onPageEvent(JSONObject eventMessage) { }

    @Override
    public void onDestroy() {
        try {
            // Loading about:blank first stops the current page before the fragment is torn down;
            // any error is ignored.
            if (webView != null)
                webView.loadUrl("about:blank");
        } catch (Exception ex) {
            // ignore
        }
        super.onDestroy();
    }
}
