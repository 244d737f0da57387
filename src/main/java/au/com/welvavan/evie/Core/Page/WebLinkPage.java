package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.WebPageFragment;

/**
 * A web page opened from a link inside the app (results, settings and policy pages, documents),
 * under the default layout with the link's title as its subheader.
 */
public class WebLinkPage extends WebPageFragment {

    String title = "";
    String url = "";

    public WebLinkPage() {
    }

    /** The page to show; call before the page is shown. */
    public void setPage(String title, String url) {
        this.title = title;
        this.url = url;
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    @Override
    public void prepareState() {
        webView.loadUrl(url);
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(title);
    }
}
