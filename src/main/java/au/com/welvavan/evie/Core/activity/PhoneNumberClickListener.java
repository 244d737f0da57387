package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * One phone number of a ';'-separated contact field (110): the view's tag is the number.
 */
class PhoneNumberClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    PhoneNumberClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { ActionLauncher.callPhone(owner.getActivity(), (String) v.getTag()); }
}
