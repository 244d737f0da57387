/*
 * Receives PkRSS feed results for an article list page. A successful load hides the loading
 * indicator on the UI thread and hands the articles to the page; a failure only hides the
 * indicator. Both results are dropped once the page has left its activity.
 */
package au.com.welvavan.evie.Core.Page;

import com.pkmmte.pkrss.Article;
import com.pkmmte.pkrss.Callback;

import java.util.List;

class ArticleFeedCallback implements Callback {
    final ArticleListPage page;

    ArticleFeedCallback(ArticleListPage articleListPage) {
        this.page = articleListPage;
    }

    @Override
    public void onPreload() {
    }

    @Override
    public void onLoaded(List<Article> articles) {
        if (page.getActivity() != null) {
            page.getActivity().runOnUiThread(new FeedSuccessRunnable(this));
            page.setArticles(articles);
        }
    }

    @Override
    public void onLoadFailed() {
        if (page.getActivity() != null) {
            page.getActivity().runOnUiThread(new FeedFailureRunnable(this));
        }
    }
}
