package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * One entry of a ';'-separated contact field (110): the view's tag is the entry.
 */
class TextItemListenerA implements View.OnClickListener {
    final ModuleFragment owner;
    TextItemListenerA(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { ActionLauncher.openContact(owner.getActivity(), (String) v.getTag()); }
}
