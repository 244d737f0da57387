package au.com.welvavan.evie.Core.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.HeaderView;
import au.com.welvavan.evie.Views.ObservableScrollView;

/**
 * A scrolling page whose header may be the page's own (createHeader). The rows go into listView;
 * on every device the content starts below the header and subheader, the header moves at half the
 * scroll speed and the subheader pins under a top bar of getHeaderHeight().
 */
public abstract class PageBase extends ScrollingDetailFragment {
    /**
     * The header a subclass built in createHeader; it becomes headerView.
     */
    public HeaderView headerFragment;
    /**
     * The vertical layout the page's rows are added to.
     */
    public LinearLayout listView;
    /**
     * The scrolling content that HeaderPreDrawListener offsets below the header.
     */
    View contentView;

    /**
     * Builds the page's own header in place of the default image header, sets headerId and
     * headerFragment, and returns true; returns false to keep the default header.
     */
    protected boolean createHeader() {
        return false;
    }

    /**
     * Height of the bar that stays at the top: the subheader pins under it and a strip in the
     * brand colour fades in behind it. By default the navigation bar's height, 0 when there is none.
     */
    protected int getHeaderHeight() {
        if (DisplayUtils.hasNavigationBar() && !getModuleActivity().isNavigationHidden())
            return DisplayUtils.getNavigationBarHeight(getContext());
        return 0;
    }

    /**
     * Leaves the page's standalone mode and returns to the launcher.
     */
    public abstract void exitToLoader();

    @Override
    protected boolean shouldSkipHeader() {
        // Asked where the default header would be built, so an own header takes its place.
        if (createHeader()) {
            headerView = headerFragment;
            return true;
        }
        return false;
    }

    /**
     * Shows the text as the subheader's title line.
     */
    public void setTitle(String title) {
        if (subheaderLayout != null && subheaderLayout.getChildCount() > 0 && subheaderLayout.getChildAt(0) instanceof TextView)
            ((TextView) subheaderLayout.getChildAt(0)).setText(title);
        else
            addSimpleSubheader(title);
    }

    @Override
    public void buildLayout(RelativeLayout host) {
        scrollView = new ObservableScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (bannerId > 0)
            params.addRule(RelativeLayout.ABOVE, bannerId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollView.setLayoutParams(params);

        listView = new LinearLayout(getContext());
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setBackgroundColor(Color.WHITE);
        contentView = listView;
        scrollView.addView(listView);
        host.addView(scrollView);
        // The header and subheader are drawn over the content that scrolls under them.
        if (subheaderLayout != null)
            host.bringChildToFront(subheaderLayout);
        if (headerView != null)
            host.bringChildToFront(headerView.getView());
        if (bannerShadow != null)
            host.bringChildToFront(bannerShadow);

        int barHeight = getHeaderHeight();
        View fadeView = new View(getContext());
        fadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight));
        fadeView.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
        fadeView.setAlpha(0.0f);
        if (barHeight > 0)
            host.addView(fadeView);
        contentView.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));
        scrollView.setOnScrollListener(new HeaderScrollListener(this, barHeight, fadeView));
    }
}
