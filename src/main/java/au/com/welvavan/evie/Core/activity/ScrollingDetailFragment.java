/*
 * Module page whose content scrolls under a fixed header and subheader. It builds a scroll view
 * that fills the space above the banner, or to the bottom without one, holding a white vertical
 * content layout. A pre-draw listener pushes the content below the header. On phones the header is
 * brought to the front. On tablets a fade strip the height of the navigation bar is added and a
 * scroll listener drives the parallax, the pinned subheader and the fade.
 */
package au.com.welvavan.evie.Core.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.ObservableScrollView;

public class ScrollingDetailFragment extends ModuleFragment {
    public ObservableScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * Measured by ScrollingDetailPreDrawListener; the scroll listener pins the subheader with it.
     */
    int headerHeight;

    @Override
    public void populateLayout(RelativeLayout mainLayout) { buildLayout(mainLayout); }

    /**
     * It is protected so subclasses can override it while populateLayout keeps delegating here.
     */
    @TargetApi(11)
    protected void buildLayout(RelativeLayout mainLayout) {
        scrollView = new ObservableScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (bannerId > 0)
            params.addRule(RelativeLayout.ABOVE, bannerId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView.setLayoutParams(params);

        contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(cparams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        // The 50dp bottom padding applies only until the pre-draw listener replaces it with the
        // header offset plus 16dp.
        contentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(50, getContext()));
        scrollView.addView(contentLayout);
        mainLayout.addView(scrollView);
        // The scroll view was added last and so draws on top. The subheader and the banner shadow
        // are raised again to stay above the scrolling content.
        mainLayout.bringChildToFront(subheaderLayout);
        if (bannerShadow != null)
            mainLayout.bringChildToFront(bannerShadow);
        // On phones and tablets alike the content starts below the header and subheader, which
        // are drawn over it.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ScrollingDetailPreDrawListener(this));

        if (!DisplayUtils.isTablet()) {
            mainLayout.bringChildToFront(headerView.getView());
        } else {
            // The strip has a height only when a navigation bar exists and is not hidden; this
            // height is also the scroll listener's threshold.
            int navBarHeight = 0;
            if (DisplayUtils.hasNavigationBar() && !getModuleActivity().isNavigationHidden())
                navBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
            final View fadeView = new View(getContext());
            fadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navBarHeight));
            fadeView.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
            fadeView.setAlpha(0.0f);
            // A zero-height strip is not added, but it is still handed to the listener, which then
            // sets the alpha of a view that is not on screen.
            if (navBarHeight > 0)
                mainLayout.addView(fadeView);
            scrollView.setOnScrollListener(new ScrollingDetailScrollListener(this, navBarHeight, fadeView));
        }
    }
}
