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
    public void a() {
    }

    @Override
    public void onLoaded(List<Article> articles) {
        if (page.getHostActivity() != null) {
            page.getHostActivity().runOnUiThread(new FeedSuccessRunnable(this));
            page.setArticles(articles);
        }
    }

    @Override
    public void b() {
        if (page.getHostActivity() != null) {
            page.getHostActivity().runOnUiThread(new FeedFailureRunnable(this));
        }
    }
}
