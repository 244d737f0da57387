/*
 * Shows the page's loading indicator when a page starts and hides it when the page finishes. URLs
 * starting with callback: are handed, without that prefix, to handleCallback.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final WebPage page;

    WebPageClient(WebPage page) {
        this.page = page;
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        page.hideLoading();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        page.showLoading();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from navigating to a callback URL; other URLs keep the
        // default handling.
        if(url.startsWith("callback:")) {
            page.handleCallback(url.substring("callback:".length()));
            return true;
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
