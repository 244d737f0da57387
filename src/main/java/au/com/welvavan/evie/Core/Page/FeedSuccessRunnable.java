/*
 * Hides the list page's loading indicator after a successful feed load; ArticleFeedCallback runs
 * it on the UI thread.
 */
package au.com.welvavan.evie.Core.Page;

class FeedSuccessRunnable implements Runnable {
    final ArticleFeedCallback callback;

    FeedSuccessRunnable(ArticleFeedCallback articleFeedCallback) {
        this.callback = articleFeedCallback;
    }

    @Override
    public void run() {
        this.callback.page.hideLoading();
    }
}
