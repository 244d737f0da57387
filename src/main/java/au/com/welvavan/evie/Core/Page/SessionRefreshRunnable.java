package au.com.welvavan.evie.Core.Page;

class SessionRefreshRunnable implements Runnable {
    final SessionsPageFragment page;
    SessionRefreshRunnable(SessionsPageFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Loads only when page.j() is true. Otherwise polling stops until something calls
        // scheduleRefresh again.
        if (page.j()) {
            page.loadSessions();
        }
    }
}
