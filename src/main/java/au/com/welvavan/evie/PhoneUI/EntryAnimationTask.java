/*
 * Runnable posted with a 500 ms delay to start the menu's entry animation.
 */
package au.com.welvavan.evie.PhoneUI;

class EntryAnimationTask implements Runnable {
	final PhoneMenuFragment2 owner;

	EntryAnimationTask (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void run () {
		owner.playEntryAnimation();
	}
}
