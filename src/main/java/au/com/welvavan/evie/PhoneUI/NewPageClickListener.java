/*
 * On each click, builds an about-this-app page with a new default layout and adds it through the
 * PhoneMenuFragment owner's host activity, the same steps AboutClickListener takes.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.Page.AboutThisAppPage;

class NewPageClickListener implements View.OnClickListener {
	final PhoneMenuFragment owner;

	NewPageClickListener (PhoneMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick (View view) {
		AboutThisAppPage p = new AboutThisAppPage();
		p.setLayout(DocumentRouter.newDefaultLayout(), 0);
		owner.getHostActivity().addPage(p, 0, true);
	}
}
