package au.com.welvavan.evie.Core.Page;

import android.view.View;

class SignInListener implements View.OnClickListener {

    final MenuPage page;

    SignInListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Shown only without a loaded profile. It opens the sign-in dialog.
        page.showSignIn();
    }
}
