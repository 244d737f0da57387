/*
 * Opens the handle stored as the clicked view's tag. Any exception, including one from a tag that
 * is not a String, is caught and ignored.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

class TagHandleClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    TagHandleClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        try { ActionLauncher.openHandle(owner.getContext(), (String) v.getTag()); }
        catch (Exception ex) { }
    }
}
