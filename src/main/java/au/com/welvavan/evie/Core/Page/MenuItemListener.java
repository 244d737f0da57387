/*
 * Opens the page for a tapped main-menu entry, reading the entry's id from the view's tag. Id 22
 * opens a SectionListPage, 125 opens a BookmarksPage, and any other id opens an ItemListPage. Each
 * new page takes this page's template, is positioned at the next index, and is added through the
 * module activity.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class MenuItemListener implements View.OnClickListener {

    final MenuPage page;

    MenuItemListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A missing tag throws when unboxed, so every view using this listener must carry an
        // Integer id.
        int tagValue = (Integer)v.getTag();

        switch (tagValue) {
            case 22: {
                SectionListPage newPage = new SectionListPage();
                newPage.setLayout(page.template, 0);
                newPage.setPosition(page.pageIndex + 1);
                page.getModuleActivity().addPage(newPage, page.pageIndex, true);
                break;
                }
            case 125: {
                BookmarksPage newPage = new BookmarksPage();
                newPage.setLayout(page.template, 0);
                newPage.setPosition(page.pageIndex + 1);
                page.getModuleActivity().addPage(newPage, page.pageIndex, true);
                break;
            }
            default: {
                ItemListPage newPage = new ItemListPage();
                // Only in this case does the id itself become the layout's second argument; the
                // other two cases pass 0.
                newPage.setLayout(page.template, tagValue);
                newPage.setPosition(page.pageIndex + 1);
                page.getModuleActivity().addPage(newPage, page.pageIndex, true);
                break;
                }
                
        }
    }
}
