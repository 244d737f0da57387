package au.com.welvavan.evie.Core.Page;

import android.view.View;

class HelpDialogListener implements View.OnClickListener {

    final MenuPage page;

    HelpDialogListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Help entry when feature 4000 is off. It shows the same help dialog.
        page.showHelp();
    }
}
