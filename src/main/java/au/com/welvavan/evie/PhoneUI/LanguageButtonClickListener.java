/*
 * Handles the settings-bar language button by calling the host activity's logout with the
 * "KEY_LANGUAGE" setting key.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class LanguageButtonClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	LanguageButtonClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		owner.getHostActivity().logout("KEY_LANGUAGE");
	}
}
