/*
 * A list page with a search bar that filters its items by text. populateLayout fetches the items
 * once through ArticleListLoader, which stores them in filterSourceItems and calls refreshList;
 * later layouts rebuild from the stored list. refreshList installs a new FilterableItemAdapter and
 * click listener, then reapplies the saved filter text. Each text change runs applyFilter, which
 * builds filteredItems and switches the adapter between the filtered and full lists.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.ProfileStore;

import java.util.ArrayList;

public class FilterableListPage extends BaseFragment {
    protected ArrayList<ListItem> filterSourceItems;
    protected ArrayList<ListItem> filteredItems;

    @SuppressLint("DefaultLocale")
    void applyFilter(CharSequence filter) {
        // only apply filter if list has been set
        if (filterSourceItems == null) {
            // Before the items arrive there is no FilterableItemAdapter to update, and the text is
            // not stored.
            return;
        }

        // store the text
        filterText = filter;

        CharSequence filterLowered = filter.toString().toLowerCase();

        // This relies on refreshList having installed a FilterableItemAdapter; the list view wraps
        // it because the list has a header view.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
        FilterableItemAdapter wrappedAdapter = (FilterableItemAdapter) adapter.getWrappedAdapter();

        // dont actually run the filter if the text is empty
        if (filterLowered.length() == 0) {
            // Clearing the filter switches the adapter back to the full list and leaves the last
            // filteredItems in place.
            wrappedAdapter.filterActive = false;
            wrappedAdapter.notifyDataSetChanged();
            return;
        }

        this.filteredItems = new ArrayList<>();

        // Matching is a case-insensitive substring test on title, subtitle and detail, so the
        // filter "Sale" matches the title "Summer SALE".
        for (ListItem item : this.filterSourceItems) {
            if (item.title.toLowerCase().contains(filterLowered) || item.subtitle.toLowerCase().contains(filterLowered) || item.detail.toLowerCase().contains(filterLowered)) {
                this.filteredItems.add(item);
            }
        }

        wrappedAdapter.filterActive = true;
        wrappedAdapter.notifyDataSetChanged();
    }

    protected void loadItems() {
        AppConfig config = AppConfig.getInstance(getActivity());

        // The indicator is hidden by ArticleListLoader when the request's result arrives.
        showLoading();

        // load the profile data
        (new ProfileStore()).update(this.getActivity(), config.apiUrl);

        // The request body comes from AppConfig.createRequest and is sent to ARTICLES_PATH; the
        // profile update above is started just before it.
        new ArticleListLoader(this, AppConstants.ARTICLES_PATH, AppConfig.createRequest(getActivity())).execute();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // create filter layout
        View filterBar = inflater.inflate(R.layout.filter_bar, null);
        AppConfig config = AppConfig.getInstance(getActivity());

        // color the bg & set the fg colors
        filterBar.setBackgroundColor(config.getColor(8));
        // Text and hint both use config colour 9 on the colour 8 background, and the search icon
        // changes to its dark variant when the background is not a light colour.
        int filterFgColor = config.getColor(9);
        boolean isLightColor = DisplayUtils.isLightColor(config.getColor(8));

        // hide the categories selector
        filterCategoriesView = filterBar.findViewById(R.id.filter_categories);
        filterCategoriesView.setVisibility(View.GONE);

        // add text changed listener
        EditText textInput = (EditText) filterBar.findViewById(R.id.filter_search_text);
        textInput.setHint(config.getLabel(45));
        textInput.setTextColor(filterFgColor);
        textInput.setHintTextColor(filterFgColor);

        if (!isLightColor) {
            ((ImageView) filterBar.findViewById(R.id.filter_search_icon)).setImageResource(R.drawable.icon_search_dark);
        }

        // add filter listener
        textInput.addTextChangedListener(new FilterTextWatcher(this));

        return filterBar;
    }

    @Override
    public void populateLayout(RelativeLayout mainLayout) {
        super.populateLayout(mainLayout);

        // should only need to load items on first load... then re-filtered
        if (this.filterSourceItems == null) {
            loadItems();
        }
        else {
            refreshList();
        }
    }

    protected void refreshList() {
        if (getActivity() == null) {
            return;
        }

        // A missing list and an empty list both show label 6. Otherwise a new adapter replaces any
        // previous one.
        if (this.filterSourceItems == null || this.filterSourceItems.size() == 0) {
            showEmptyMessageWithImage(null, AppConfig.getInstance(getActivity()).getLabel(6), R.drawable.no_data);
        }
        else {
            FilterableItemAdapter adapter = new FilterableItemAdapter(this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new FilterListItemClickListener(this));

            // Reapplying the stored text keeps the user's search when the list is rebuilt, as
            // happens when populateLayout runs again.
            applyFilter(this.filterText);
        }
    }
}
