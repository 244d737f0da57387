/*
 * Refresh handler for PhoneMenuFragment: toggles its settings bar, then calls refreshData, in that
 * order.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsRefreshClickListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	SettingsRefreshClickListener (PhoneMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View view) {
		owner.toggleSettingsBar();
		owner.refreshData();
	}
}
