package au.com.welvavan.evie.Models.web;

import android.webkit.WebView;

/**
 * Takes over the refresh of a web view (see WebRefreshTask); without one the view just reloads.
 */
public interface WebHandler {

    void onRefresh(WebView webView);
}
