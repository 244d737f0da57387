package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

class NotificationCategoriesListener implements View.OnClickListener {

    final MenuPage page;

    NotificationCategoriesListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The page is the server's, for the signed-in user, and opens one level deeper.
        ActionLauncher.openWebPage(page.getModuleActivity(), "Notification Categories", AppConstants.NOTIFICATION_CATEGORIES_PATH + AppConfig.getAuthToken(page.getActivity()), page.pageIndex + 1);
    }
}
