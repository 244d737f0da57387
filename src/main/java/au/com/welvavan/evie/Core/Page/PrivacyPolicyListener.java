/*
 * Opens the privacy policy as a web page placed after the about page.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConstants;

class PrivacyPolicyListener implements View.OnClickListener {

    final AboutThisAppPage page;

    PrivacyPolicyListener(AboutThisAppPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The address is AppConstants.pageUrlPrefix followed by privacy.
        ActionLauncher.openWebPage(page.getModuleActivity(), "Privacy Policy", AppConstants.pageUrlPrefix + "privacy", page.pageIndex + 1);
    }
}
