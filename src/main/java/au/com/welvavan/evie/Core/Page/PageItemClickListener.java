/*
 * Resolves a tap on the sectioned list. The adapter item is an ItemPosition, whose section and row
 * pick the ListEntry. That entry's item template and module are then submitted as the page action.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ListEntry;

class PageItemClickListener implements AdapterView.OnItemClickListener {
    final SectionListPage fragment;

    PageItemClickListener(SectionListPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        ItemPosition itemPos = (ItemPosition)parentView.getItemAtPosition(position);
        ListEntry entry = fragment.sections.get(itemPos.section).getEntries().get(itemPos.row);
        fragment.submitAction(entry.getItem().getTemplateId(), entry.getItem().getModuleId(), null);
    }
}
