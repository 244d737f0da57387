package au.com.welvavan.evie.Core.activity;

import android.view.View;

/**
 * Opens the tapped child item: the row's tag is its module id, the template is fixed per list.
 */
class ListClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    final int childTemplateId;

    ListClickListener(ModuleFragment owner, int childTemplateId) {
        this.owner = owner;
        this.childTemplateId = childTemplateId;
    }

    @Override
    public void onClick(View v) { owner.submitAction(childTemplateId, (Integer) v.getTag(), null); }
}
