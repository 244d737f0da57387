package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Told about every scroll of an ObservableScrollView or a ParallaxWebView.
 */
public interface ScrollListener {

    void onScrollChanged(View v, int l, int t, int oldl, int oldt);
}
