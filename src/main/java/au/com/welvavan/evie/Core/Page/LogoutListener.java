package au.com.welvavan.evie.Core.Page;

import android.view.View;

class LogoutListener implements View.OnClickListener {

    final MenuPage page;

    LogoutListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Signs out immediately, with no confirmation, through signOut.
        page.signOut();
    }
}
