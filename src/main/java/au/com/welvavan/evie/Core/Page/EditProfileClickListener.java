package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;

/**
 * "Edit" on one's own profile: opens the profile photo page one level deeper.
 */
class EditProfileClickListener implements View.OnClickListener {

    final ProfilePage owner;

    EditProfileClickListener(ProfilePage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HeaderImagePage newPage = new HeaderImagePage();
        newPage.setLayout(DocumentRouter.newDefaultLayout(), 0);
        newPage.setPosition(owner.pageIndex + 1);
        owner.getModuleActivity().addPage(newPage, owner.pageIndex, true);
    }
}
