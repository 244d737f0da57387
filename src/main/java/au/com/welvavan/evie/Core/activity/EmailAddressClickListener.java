package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

/**
 * One e-mail address of a ';'-separated message field (111): the view's tag is the address.
 */
class EmailAddressClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    EmailAddressClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { ActionLauncher.sendEmail(owner.getActivity(), (String) v.getTag()); }
}
