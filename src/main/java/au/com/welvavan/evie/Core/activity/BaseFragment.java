package au.com.welvavan.evie.Core.activity;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentAdapter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.DividerDrawable;

/**
 * Base of the list pages: a ListView fills the page under the header and subheader. The list
 * always leads with one header row, which holds the list's subheading once showSubheader is
 * called, so row positions are one more than item indexes.
 */
public class BaseFragment extends ModuleFragment {
    public ListView listView;
    public ContentAdapter contentAdapter;
    /**
     * The module's subtitle (field 2); list pages show it above their rows when it is not empty.
     */
    protected String subheader;
    /**
     * Filter state for pages that narrow the list by typed text; empty means no filter.
     */
    protected CharSequence filterText = "";
    protected View filterCategoriesView;
    private LinearLayout listHeader;

    /**
     * True for a plain list of rows on white; otherwise the rows sit as cards on a grey page.
     */
    protected boolean hasListLayout() {
        return false;
    }

    /**
     * A full-width line between rows.
     */
    public DividerDrawable getDivider() {
        return new DividerDrawable(0, 0);
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        subheader = AppConfig.getInstance(getActivity()).getText(template.templateId, moduleId, 2);
        listView = new ListView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerId);
        if (bannerId > 0)
            params.addRule(RelativeLayout.ABOVE, bannerId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(hasListLayout() ? Color.WHITE : getResources().getColor(R.color.listCardBackground));
        listView.setDivider(getDivider());
        // The divider has no height of its own: a 1dp line.
        listView.setDividerHeight(DisplayUtils.dpToPx(1, getActivity()));
        listView.setSelector(R.drawable.list_selector);
        // Empty, so no height, until showSubheader fills it.
        listHeader = new LinearLayout(getActivity());
        listHeader.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(listHeader, null, false);
        layout.addView(listView);
        if (bannerShadow != null)
            layout.bringChildToFront(bannerShadow);
    }

    /**
     * Puts a subheading bar, in the subheader's colours, at the top of the list; a second call
     * replaces the text.
     */
    protected void showSubheader(String text) {
        listHeader.removeAllViews();
        int a = DisplayUtils.dpToPx(16, getActivity());
        int a2 = DisplayUtils.dpToPx(8, getActivity());
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(a, a2, a, a2);
        textView.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        textView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        textView.setTextSize(0, getResources().getDimension(R.dimen.subheaderTextSubtitle));
        textView.setText(text);
        listHeader.addView(textView);
    }
}
