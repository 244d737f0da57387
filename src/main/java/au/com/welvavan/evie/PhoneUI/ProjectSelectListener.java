/*
 * Calls the host activity's logout with the "KEY_SELECT_PROJECT" key when clicked, for a
 * PhoneMenuFragment owner.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class ProjectSelectListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	ProjectSelectListener (PhoneMenuFragment menuFragment) {
		this.owner = menuFragment;
	}

	@Override
	public void onClick (View v) {
		owner.getHostActivity().logout("KEY_SELECT_PROJECT");
	}
}
