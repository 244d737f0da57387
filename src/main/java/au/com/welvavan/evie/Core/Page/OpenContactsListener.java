package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;

class OpenContactsListener implements View.OnClickListener {

    final MenuPage page;

    OpenContactsListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Uses a fresh default layout instead of this page's template. The new page is given and
        // shown at the next index.
        ModuleInfo layout = DocumentRouter.newDefaultLayout();
        HeaderImagePage newPage = new HeaderImagePage();
        newPage.setLayout(layout, 0);
        newPage.setPosition(page.pageIndex + 1);
        page.getModuleActivity().addPage(newPage, page.pageIndex + 1, true);
    }
}
