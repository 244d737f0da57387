package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * One entry of a ';'-separated address field (112): shows the view's tag, an address, on a map.
 */
class AddressClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    AddressClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { ActionLauncher.openAddress(owner.getActivity(), (String) v.getTag()); }
}
