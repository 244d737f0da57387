/*
 * Lists the items stored for this page's module, or shows the empty message when there are none.
 * It fills the fields that ItemAdapter and ItemClickListener read, then attaches both to the list.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BookmarkStore;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.content.MenuItemLabels;

import java.util.ArrayList;

public class ItemListPage extends BaseFragment {

    ArrayList<ListItem> items;
    AppConfig config;
    ImageLoader imageLoader;
    int horizontalPadding;
    int verticalPadding;

    @Override
    public void populateLayout(RelativeLayout mainLayout) {

        super.populateLayout(mainLayout);

        config = AppConfig.getInstance(getActivity());
        items = BookmarkStore.getItems(getActivity(), this.moduleId);

        // Returning here leaves the adapter, paddings and image loader unset.
        if (items == null || items.size() == 0) {
            showEmptyMessage(mainLayout);
            return;
        }

        // Paddings of 8 and 16 dp, converted to pixels, are read by ItemAdapter for each row.
        horizontalPadding = DisplayUtils.dpToPx(8, getActivity());
        verticalPadding = DisplayUtils.dpToPx(16, getActivity());

        listView.setAdapter(new ItemAdapter(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

        imageLoader = new ImageLoader(getActivity(), true);
        // Thumbnails appear without a fade-in.
        imageLoader.fadeInEnabled = false;
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(MenuItemLabels.getLabel(getActivity(), moduleId));
    }
}
