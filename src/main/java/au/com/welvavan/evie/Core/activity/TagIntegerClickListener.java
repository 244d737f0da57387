/*
 * Passes the view's Integer tag to handleAction; a tag of another type throws ClassCastException.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

class TagIntegerClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    TagIntegerClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.handleAction((Integer)v.getTag()); }
}
