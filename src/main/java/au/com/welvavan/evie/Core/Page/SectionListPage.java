/*
 * Lists the bookmarked page sections from BookmarkStore in a sticky-header list placed below the
 * page header and either above the banner or down to the bottom. With no sections it shows the
 * empty message; otherwise it sets a PageListAdapter and a PageItemClickListener and creates an
 * image loader. The header image comes from loadHeaderImageUrl with a null URL, and the subheader
 * uses config label 51.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.ModuleFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BookmarkStore;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.PageSection;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.widget.StickyListView;

import java.util.ArrayList;

public class SectionListPage extends ModuleFragment {
    ArrayList<PageSection> sections;
    int headerPadding, itemPadding;
    ImageLoader loader;

    @Override
    public void populateLayout(RelativeLayout mainLayout) {
        AppConfig.getInstance(getActivity());

        this.sections = BookmarkStore.getSections(getActivity());

        StickyListView listView = new StickyListView(getActivity());
        listView.setAreHeadersSticky(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.BELOW, this.headerId);

        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.TRANSPARENT);

        // The list stops above the banner when bannerId is positive; otherwise it stretches to the
        // parent's bottom edge.
        if (this.bannerId > 0) {
            params.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        listView.setLayoutParams(params);
        listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        listView.setDividerHeight(DisplayUtils.dpToPx(4, getActivity()));

        mainLayout.addView(listView);

        // The list view is already added, so the empty message is shown even though the list stays
        // in the layout.
        if (this.sections == null || this.sections.size() == 0) {
            showEmptyMessage(mainLayout);
        }
        else {
            // The paddings of 14 dp and 20 dp are converted to pixels only when there are sections
            // to list.
            this.headerPadding = DisplayUtils.dpToPx(14, getActivity());
            this.itemPadding = DisplayUtils.dpToPx(20, getActivity());

            PageListAdapter adapter = new PageListAdapter(this, this.getActivity(), this.sections);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new PageItemClickListener(this));

            this.loader = new ImageLoader(getActivity(), true);
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerView, ScalableImageView imageView, int height) {
        // A null URL is passed, leaving the choice of header image to loadHeaderImageUrl.
        loadHeaderImageUrl(headerView, imageView, height, null);
    }

    @Override
    protected void setupSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        addSimpleSubheader(config.getLabel(51));
    }
}
