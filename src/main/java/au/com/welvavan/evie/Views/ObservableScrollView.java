/*
 * Passes each scroll position change of the ScrollView to a single listener, after the
 * ScrollView's own handling.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a ScrollListener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolls are not reported; setting a new listener replaces the old
        // one.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
