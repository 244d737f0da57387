package au.com.welvavan.evie.Core.Page;

import android.view.View;

class InfoDialogListener implements View.OnClickListener {

    final MenuPage page;

    InfoDialogListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Help entry when no profile is loaded. It shows the same help dialog.
        page.showHelp();
    }
}
