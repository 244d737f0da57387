/*
 * Toggles the settings bar, then calls refreshData on the owning PhoneMenuFragment2, in that
 * order.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	RefreshClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View view) {
		owner.toggleSettingsBar();
		owner.refreshData();
	}
}
