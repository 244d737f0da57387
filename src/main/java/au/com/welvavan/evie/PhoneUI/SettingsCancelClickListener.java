/*
 * Cancel icon handler in the settings bar; toggles the PhoneMenuFragment2 bar, hiding it while
 * shown.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsCancelClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	SettingsCancelClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View view) {
		owner.toggleSettingsBar();
	}
}
