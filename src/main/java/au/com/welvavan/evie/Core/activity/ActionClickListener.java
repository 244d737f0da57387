/*
 * Submits action 550 for the clicked view; its tag must hold an Integer, or the cast throws
 * ClassCastException.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    ActionClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.submitAction(550, (Integer)v.getTag(), null); }
}
