package au.com.welvavan.evie.Core.Page;

class SessionRefreshRunnable implements Runnable {
    final SessionsPageFragment page;
    SessionRefreshRunnable(SessionsPageFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Loads only when page.isVisible() is true. Otherwise polling stops until something calls
        // scheduleRefresh again.
        if (page.isVisible()) {
            page.loadSessions();
        }
    }
}
