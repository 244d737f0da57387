/*
 * Click handler that toggles the owning PhoneMenuFragment's settings bar, whatever view it is
 * attached to.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsBarDismissListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	SettingsBarDismissListener (PhoneMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View button) {
		owner.toggleSettingsBar();
	}
}
