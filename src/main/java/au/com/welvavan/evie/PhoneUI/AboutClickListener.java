/*
 * Builds an about-this-app page with a fresh default layout from DocumentRouter and adds it
 * through the menu fragment's host activity on every click.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.Page.AboutThisAppPage;

/**
 * Shows the about page over the menu.
 */
class AboutClickListener implements View.OnClickListener {
	final PhoneMenuFragment2 owner;

	AboutClickListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View v) {
		AboutThisAppPage p = new AboutThisAppPage();
		p.setLayout(DocumentRouter.newDefaultLayout(), 0);

		owner.getHostActivity().addPage(p, 0, true);
	}
}
