/*
 * Runnable that loads the web page URL, built from a base constant plus the current auth token,
 * into the page's WebView, and discards any exception thrown on the way.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

class DelayedWebLoader implements Runnable {

    final WebPage page;

    DelayedWebLoader(WebPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            AppConfig.getInstance(page.getActivity());
            String url = AppConstants.WEB_PAGE_URL + AppConfig.getAuthToken(page.getActivity());
            page.webView.loadUrl(url);
        }catch (Exception ex) {

        }
    }

}
