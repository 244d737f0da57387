/*
 * Runs the tapped item's action through the page's submitAction.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.content.ListItem;

class ItemClickListener implements AdapterView.OnItemClickListener {

    private final ItemListPage page;

    ItemClickListener(ItemListPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {

        // List positions are one ahead of items: position 0 does nothing, and position 3 opens
        // items[2].
        int index = pos - 1;

        if(index >= 0) {

            ListItem item = page.items.get(index);
            page.submitAction(item.getTemplateId(), item.getModuleId(), null);
        }
    }
}
