/*
 * Confirmation dialog behind the menu's sign-in entry. Only a positive result refreshes the main
 * menu and then clears and rebuilds the MenuPage entries; a negative result changes nothing.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

class SignInDialog extends ConfirmDialog {

    final MenuPage page;

    SignInDialog(MenuPage page, Context context) {
        super(context);
        this.page = page;
    }


    @Override
    protected void onConfirmed(boolean result) {
        if (result) {
            page.showMainMenu();
            page.contentBuilder.clear();
            page.rebuildMenu();
        }
    }
}
