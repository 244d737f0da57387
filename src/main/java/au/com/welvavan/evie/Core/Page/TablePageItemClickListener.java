/*
 * Maps a tap on the table list to a ListItem and submits its template and module as the page
 * action.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.content.ListItem;

class TablePageItemClickListener implements AdapterView.OnItemClickListener {
    final TablePageFragment page;
    TablePageItemClickListener(TablePageFragment page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // List position 1 maps to item 0. Position 0 gives a negative index and is ignored.
        int itemIndex = position - 1;
        if(itemIndex >= 0) {
            // When extraItems is set, it replaces filteredItems as the source for clicks.
            if(page.extraItems == null) {
                ListItem item = page.filteredItems.get(itemIndex);
                page.submitAction(item.getTemplateId(), item.getModuleId(), null);
            } else {
                ListItem item = page.extraItems.get(itemIndex);
                page.submitAction(item.getTemplateId(), item.getModuleId(), null);
            }
        }
    }
}
