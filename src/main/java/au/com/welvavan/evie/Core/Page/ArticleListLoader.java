/*
 * Handles the result of the article request sent by FilterableListPage.loadItems. It hides the
 * loading indicator, then either shows an empty message when no list came back, or stores the
 * items as the page's unfiltered source and rebuilds the list. Results that arrive after the page
 * is detached are ignored.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.network.ArrayCallback;

import java.util.ArrayList;

import org.json.JSONObject;

class ArticleListLoader extends ArrayCallback {
    final FilterableListPage page;

    ArticleListLoader(FilterableListPage listPage, String url, JSONObject body) {
        super(url, body);
        this.page = listPage;
    }

    @Override
    public void onArticlesLoaded(ArrayList<ListItem> items) {
        if (page.getActivity() == null) {
            return;
        }

        page.hideLoading();

        // A null list gets label 54, which differs from label 6, the one refreshList shows for an
        // empty list.
        if (items == null) {
            AppConfig config = AppConfig.getInstance(page.getActivity());
            page.showEmptyMessageWithImage(null, config.getLabel(54), R.drawable.no_data);
        }
        else {
            page.filterSourceItems = items;
            page.refreshList();
        }
    }
}
