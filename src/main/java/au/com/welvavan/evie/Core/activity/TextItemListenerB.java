package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * One entry of a ';'-separated message field (111): the view's tag is the entry.
 */
class TextItemListenerB implements View.OnClickListener {
    final ModuleFragment owner;
    TextItemListenerB(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { ActionLauncher.openMessage(owner.getActivity(), (String) v.getTag()); }
}
