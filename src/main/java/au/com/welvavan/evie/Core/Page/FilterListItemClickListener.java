/*
 * Opens the page for a tapped row of a FilterableListPage through BaseActivity.openPageOrLogin,
 * after hiding the keyboard.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Models.content.ListItem;

class FilterListItemClickListener implements AdapterView.OnItemClickListener {
    final FilterableListPage page;

    FilterListItemClickListener(FilterableListPage listPage) {
        this.page = listPage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item;
        // adjust position for header!!
        int pos = position - 1;

        // Position 0 is the list header, so the first item row becomes index 0 and taps on the
        // header are ignored.
        if (pos >= 0) {
            page.hideKeyboard();

            // The list view holds the adapter inside a HeaderViewListAdapter because the list has
            // a header, so the FilterableItemAdapter is unwrapped to read its filter state.
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) page.listView.getAdapter();
            FilterableItemAdapter wrappedAdapter = (FilterableItemAdapter) adapter.getWrappedAdapter();

            // This reads from the same list the adapter is displaying. With a filter on, row 0 is
            // the first match, not the first source item.
            if (wrappedAdapter.filterActive) {
                item = page.filteredItems.get(pos);
            }
            else {
                item = page.filterSourceItems.get(pos);
            }

            if (page.getActivity() instanceof BaseActivity) {
                ((BaseActivity)page.getActivity()).openPageOrLogin(page.getActivity(), item.id, page.pageIndex);
            }
        }
    }
}
