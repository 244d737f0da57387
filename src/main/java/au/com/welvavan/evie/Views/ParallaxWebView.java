package au.com.welvavan.evie.Views;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll to a ScrollListener, so the page header can follow it.
 */
public class ParallaxWebView extends WebView {

    private ScrollListener scrollListener;

    public ParallaxWebView(Context context) {
        super(context);
    }

    public void setScrollingListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
