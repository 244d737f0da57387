/*
 * Hides the list page's loading indicator after a failed feed load; ArticleFeedCallback runs it on
 * the UI thread.
 */
package au.com.welvavan.evie.Core.Page;

class FeedFailureRunnable implements Runnable {
    final ArticleFeedCallback callback;

    FeedFailureRunnable(ArticleFeedCallback articleFeedCallback) {
        this.callback = articleFeedCallback;
    }

    @Override
    public void run() {
        this.callback.page.hideLoading();
    }
}
