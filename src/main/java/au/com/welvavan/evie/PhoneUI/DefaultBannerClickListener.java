/*
 * Forwards clicks on the sponsor banner view to the owning menu fragment's onBannerClicked
 * handler.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class DefaultBannerClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	DefaultBannerClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View view) {
		owner.onBannerClicked();
	}
}
