package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;

/**
 * Opens the profile of a bookmarked person (the row's tag is the public id), one level deeper.
 */
class BookmarkedProfileListener implements View.OnClickListener {

    final BookmarksPage page;

    BookmarkedProfileListener(BookmarksPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ProfilePage profile = new ProfilePage();
        profile.setLayout(DocumentRouter.loadLayout(page.getActivity(), 125), 0);
        profile.setPublicId((String) v.getTag());
        profile.setPosition(page.pageIndex + 1);
        page.getModuleActivity().addPage(profile, page.pageIndex, true);
    }
}
