/*
 * Runs after the article list has been stored on the page. It shows the no-articles message when
 * the list is empty, then installs a fresh adapter in either case. It does nothing once the page
 * has left its activity.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;

import au.com.welvavan.HarveyNorman16.R;

class ArticleListEmptyCheck implements Runnable {
    final ArticleListPage page;

    ArticleListEmptyCheck(ArticleListPage articleListPage) {
        this.page = articleListPage;
    }

    @Override
    public void run() {
        if (page.getActivity() == null) {
            return;
        }

        if (page.articles.size() == 0) {
            page.showEmptyMessageWithImage((ViewGroup) page.rootView, "No articles found", R.drawable.no_data);
        }

        ArticleListAdapter adapter = new ArticleListAdapter(this.page);
        page.listView.setAdapter(adapter);
    }
}
