package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * A page header that the scroll listeners move and crop while the page scrolls.
 */
public interface HeaderView {

    View getView();

    int getParallaxOffset();

    void setParallaxOffset(int offset);
}
