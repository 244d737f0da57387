package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ProfileListener implements View.OnClickListener {

    final MenuPage page;

    ProfileListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Shown only without a loaded profile. It opens the confirm dialog.
        page.openProfile();
    }
}
