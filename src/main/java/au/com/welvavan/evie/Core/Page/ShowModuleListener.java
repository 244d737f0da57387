/*
 * Menu entry listener that opens a page through DocumentRouter with the same 70, 1 pair whose text
 * labels this entry in rebuildMenu.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;

class ShowModuleListener implements View.OnClickListener {

    final MenuPage page;

    ShowModuleListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        DocumentRouter.openPage(page.getActivity(), page.getModuleActivity(), 70, 1, null, page.pageIndex, 0);
    }
}
