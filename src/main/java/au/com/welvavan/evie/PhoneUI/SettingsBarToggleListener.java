/*
 * Toggles the PhoneMenuFragment settings bar on click, the same action as
 * SettingsBarDismissListener performs.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsBarToggleListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	SettingsBarToggleListener (PhoneMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		owner.toggleSettingsBar();
	}
}
