/*
 * Opens the licence page from the about page when its button is tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class LicenceListener implements View.OnClickListener {

    final AboutThisAppPage page;

    LicenceListener(AboutThisAppPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.showLicence();
    }
}
