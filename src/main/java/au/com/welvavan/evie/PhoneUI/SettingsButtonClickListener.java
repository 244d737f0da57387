/*
 * Settings icon handler: toggles the PhoneMenuFragment2 settings bar, which also spins the icon.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsButtonClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	SettingsButtonClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		owner.toggleSettingsBar();
	}
}
