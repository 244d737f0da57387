/*
 * Opens the URL stored as the view's tag. Any failure, including a tag that is not a String, is
 * swallowed and the click does nothing.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

class TagClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    TagClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        try { ActionLauncher.openUrl(owner.getContext(), (String) v.getTag()); }
        catch (Exception ex) { }
    }
}
