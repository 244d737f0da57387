/*
 * Runnable that populateLayout posts after 300 ms to load the base web page URL plus the auth
 * token; unlike DelayedWebLoader, it lets exceptions propagate.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

class WebLoadRunnable implements Runnable {

    final WebPage page;

    WebLoadRunnable(WebPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        AppConfig.getInstance(page.getActivity());
        String url = AppConstants.WEB_PAGE_URL + AppConfig.getAuthToken(page.getActivity());
        page.webView.loadUrl(url);
    }

}
