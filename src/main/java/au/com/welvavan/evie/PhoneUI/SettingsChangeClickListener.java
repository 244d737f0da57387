/*
 * Change button handler, wired only when the build type is not 1; calls logout with
 * "KEY_SELECT_PROJECT".
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsChangeClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	SettingsChangeClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		owner.getHostActivity().logout("KEY_SELECT_PROJECT");
	}
}
