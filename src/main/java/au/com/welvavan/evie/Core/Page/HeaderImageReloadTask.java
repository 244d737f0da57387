/*
 * Loads PAGE_PATH followed by the auth token into the header image page's web view;
 * HeaderImagePage.prepareState runs it 300 ms after it is called.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

class HeaderImageReloadTask implements Runnable {
    final HeaderImagePage page;

    HeaderImageReloadTask(HeaderImagePage headerImagePage) {
        this.page = headerImagePage;
    }

    @Override
    public void run() {
        AppConfig.getInstance(page.getActivity());

        String url = AppConstants.PAGE_PATH + AppConfig.getAuthToken(page.getActivity());
        page.webView.loadUrl(url);
    }
}
