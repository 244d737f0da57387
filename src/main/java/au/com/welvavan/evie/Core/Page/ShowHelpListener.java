package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ShowHelpListener implements View.OnClickListener {

    final MenuPage page;

    ShowHelpListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Help entry for a loaded profile. It shows the help dialog.
        page.showHelp();
    }
}
