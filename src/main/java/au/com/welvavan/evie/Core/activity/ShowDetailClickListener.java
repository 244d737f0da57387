package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.actions.ShowDetailAction;

/**
 * Opens a detail view of the fragment's current visit state on its page.
 */
class ShowDetailClickListener implements View.OnClickListener {
    final ModuleFragment owner;

    ShowDetailClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        ShowDetailAction action = new ShowDetailAction();
        action.setItem(owner.cachedPage);
        owner.getModuleActivity().addPage(action, owner.pageIndex, true);
    }
}
