package au.com.welvavan.evie.SharedUI;

/**
 * Closes the composer after a status went up; the feed behind it reloads.
 */
class MarkFeedRefreshRunnable implements Runnable {
    final PostStatusActivity owner;

    MarkFeedRefreshRunnable(PostStatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.finish();
    }
}
