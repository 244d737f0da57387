/*
 * Calls the host activity's logout with "KEY_LANGUAGE" on click, for a PhoneMenuFragment owner
 * rather than PhoneMenuFragment2.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	LanguageClickListener (PhoneMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		owner.getHostActivity().logout("KEY_LANGUAGE");
	}
}
