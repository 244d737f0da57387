/*
 * Hosts a WebView between the header and the banner or bottom edge, and loads the authenticated
 * web page 300 ms after the view is built or reused. WebPageClient drives the loading indicator
 * and routes callback: URLs to handleCallback, which opens a ChatFragment in the next page slot.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.activity.ModuleFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.fragments.ChatFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPage extends ModuleFragment {

    /**
     * Null until populateLayout runs; both delayed loaders read it when they fire.
     */
    WebView webView;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, and both
     * delayed loads run there.
     */
    final Handler handler = new Handler();

    public WebPage() {

    }

    // Opens the chat screen with the data passed through a callback: URL
    void handleCallback(String data) {
        // data must be a JSON object with a data key holding the messages. Invalid JSON shows a
        // toast; a missing data key returns without opening the chat.
        final JSONObject result;
        final ChatFragment chat;
        try {
            result = new JSONObject(data);
            chat = new ChatFragment();
        }catch (JSONException jx) {
            Toast.makeText(getActivity(), "Unable to load messages", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            chat.setMessages(result.getString("data"));
        }catch (JSONException jx) {
            return;
        }
        // The chat goes in at pageIndex + 1, directly after this page.
        getModuleActivity().addPage(chat, pageIndex + 1, true);
    }

    @Override
    protected void onViewReused() {
        super.onViewReused();
        // Each reuse reloads the URL with the token read at that moment; any failure is discarded
        // inside DelayedWebLoader.
        handler.postDelayed(new DelayedWebLoader(this), 300);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void populateLayout(RelativeLayout base) {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        fillParent.addRule(RelativeLayout.BELOW, headerId);
        webView.setBackgroundColor(Color.WHITE);
        // This plain client is replaced by WebPageClient further down, and that later client is
        // the one in effect.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent is the system http.agent value plus a fixed app marker.
        webView.getSettings().setUserAgentString(System.getProperty("http.agent") + " entegyapp");

        // With a banner the view stops above it; otherwise it reaches the bottom of base.
        if(bannerId > 0) {
            fillParent.addRule(RelativeLayout.ABOVE, bannerId);
        }else {
            fillParent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(fillParent);
        webView.setWebViewClient(new WebPageClient(this));
        handler.postDelayed(new WebLoadRunnable(this), 300);
        
        base.addView(webView);
        base.setBackgroundColor(Color.WHITE);
        addWebRefreshButton(webView, null);
    }

    @Override
    protected void loadHeaderImage(RelativeLayout base, ScalableImageView iv, int placeHolder) {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        // The header image URL comes from label 61, and the subheader uses template 70, module 1,
        // field 1.
        loadHeaderImageUrl(base, iv, placeHolder, cfg.getLabel(61));
    }

    @Override
    protected void setupSubheader() {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        addSimpleSubheader(cfg.getText(70, 1, 1));
    }

}
