/*
 * Shrinks the menu pager while a swipe is in progress and restores it as the swipe settles, using
 * one factor for both axes.
 */
package au.com.welvavan.evie.PhoneUI;

import android.support.v4.view.ViewPager;

class PagerScaleListener implements ViewPager.OnPageChangeListener {
	final PhoneMenuFragment2 owner;

	PagerScaleListener (PhoneMenuFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected (int page) { 
	}

	@Override
	public void onPageScrolled (int pos, float offsetPercent, int offsetPixels) {
		//x^2 scale from 1.0 to 0.9 to 1.0
		float sx = (float) -Math.pow(2*offsetPercent-1,2) + 1;
		// sx is 0 at offsets 0 and 1 and peaks at 1 at offset 0.5; offset 0.25 gives sx 0.75 and
		// scale 0.925.
		owner.pager.setScaleX(1 - 0.1F * sx);
		owner.pager.setScaleY(1 - 0.1F * sx);
	}

	@Override
	public void onPageScrollStateChanged (int state) { 
	}
}
