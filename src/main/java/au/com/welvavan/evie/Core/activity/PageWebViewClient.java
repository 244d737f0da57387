/*
 * WebView client for WebPageFragment. It shows a loading state while a page loads, injects the
 * header padding script when loading ends, and replaces the page with a built-in offline message
 * when the main document fails. URLs that the fragment's link handler accepts never load in the
 * view.
 */
package au.com.welvavan.evie.Core.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
    final WebPageFragment owner;
    PageWebViewClient(WebPageFragment owner) { this.owner = owner; }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            // The padding script sets the body's top padding from the current pageRatio. Any
            // exception from it or from hiding the loader is ignored, so the callback cannot
            // throw.
            view.loadUrl(owner.buildPaddingScript());
            owner.hideLoading();
        } catch (Exception ex) { }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.showLoading();
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload covers WebViews that only call the older error callback; on newer
        // platforms the request-based overload below handles errors. The offline page defines
        // applyPadding(ratio), which pads the body by window width times ratio, the same formula
        // as buildPaddingScript.
        String message = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        // No encoding is passed; the page declares UTF-8 in its own meta tag.
        view.loadData(message, "text/html", null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A failed image or script of a page that loaded leaves the page as it is.
        if (!request.isForMainFrame())
            return;
        // Same offline page as the older overload, so both callback paths show one message.
        String message = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        view.loadData(message, "text/html", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // return true if the url triggers a link handler
        if (owner.handleUrl(url))
            return true;
        // When the handler declines, the default result lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
