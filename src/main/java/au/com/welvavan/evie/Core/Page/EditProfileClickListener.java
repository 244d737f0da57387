/*
 * Opens a HeaderImagePage under the default layout, directly after the profile page, when the edit
 * button is tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.activity.BaseActivity;

class EditProfileClickListener implements View.OnClickListener {
    final ProfilePage page;

    EditProfileClickListener(ProfilePage profilePage) {
        this.page = profilePage;
    }

    @Override
    public void onClick(View v) {
        // Only a BaseActivity host can add pages, so a tap elsewhere does nothing.
        if (!(page.getActivity() instanceof BaseActivity)) {
            return;
        }
        ModuleInfo module = DocumentRouter.newDefaultLayout();
        HeaderImagePage fragment = new HeaderImagePage();
        fragment.setLayout(module, 0);
        fragment.setPosition(page.pageIndex);

        page.getModuleActivity().addPage(fragment, page.pageIndex + 1, true);
    }
}
