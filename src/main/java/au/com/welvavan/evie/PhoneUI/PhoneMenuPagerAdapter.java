package au.com.welvavan.evie.PhoneUI;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.menu.MenuItem2;
import au.com.welvavan.evie.Views.MenuPageView;

/**
 * Splits host.menuItems into pages of 9 items each.
 */
public class PhoneMenuPagerAdapter extends PagerAdapter {

	/**
	 * A pointer to the fragment object that is using this.
	 */
	final PhoneMenuFragment2 host;

	/**
	 * Whether the new alerts and new messages indicators are shown.
	 */
	boolean newAlertsShown = false,
			newMessagesShown = false;

	/*
	 * Constructor for the adapter. Accepts a reference to the fragment
	 * implementing this class.
	 */
	public PhoneMenuPagerAdapter(PhoneMenuFragment2 menuFragment) {
		host = menuFragment;
	}

	/*
	 * Creates the page of menu items at the given position.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		int pageSize = 9; // Max number of items per page
		// Page 2 starts at item 18; with 20 items, end is clamped from 27 to 20.
		int start = position * pageSize;
		int end = start + pageSize;

		// Ensures that the end index is valid.
		if (end > host.menuItems.size()) {
			end = host.menuItems.size();
		}

		MenuPageView page = new MenuPageView(host.getActivity(),
				host.menuItems, start, end, this);
		// New pages copy the stored flags, so pages created later match the current indicator
		// state.
		page.showNewAlerts = newAlertsShown;
		page.showNewMessages = newMessagesShown;

		((ViewPager) container).addView(page, 0);
		return page;
	}

	/*
	 * Event handler for when a menu item is pressed.
	 */
	public void onItemSelected(int itemPosition) {
		AppConfig.getInstance(host.getActivity());
		try {
			// Any failure here, such as a bad index or missing link, ends in a toast rather than a
			// crash.
			MenuItem2 item = host.menuItems.get(itemPosition);

			if (item.item.getTemplateId() == 9) {
				// Opens another menu
				host.openMenu(item.item.getModuleId());
			} else {
				host.openPage(item.item.getTemplateId(), item.item.getModuleId());
			}
		} catch (Exception e) {
			Toast.makeText(host.getActivity(), "Error Loading Page", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Disposes of a view in a ViewPager
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Sets the new alert visibility for all children.
	 * @param visible - The visibility state of the children.
	 */
	public void setNewAlertsVisible(boolean visible) {
		// Only the first view with this id among the pager's current pages is updated; pages
		// created later read the stored flag.
		newAlertsShown = visible;

		View img = host.pager.findViewById(R.id.def_new_alerts);

		if (img != null) {
			img.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/*
	 * Boolean to test 'Object' equality.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public int getCount() {
		int pageSize = 9; // Max number of items per page

		// Rounds up: 20 items give 2 + 1 = 3 pages, 18 give 2, and 0 give 0.
		int count = host.menuItems.size() / pageSize;

		if (host.menuItems.size() % pageSize != 0) {
			++count;
		}

		return count;
	}

	/**
	 * Sets the visibility of all new message objects.
	 * @param visible
	 */
	public void setNewMessagesVisible(boolean visible) {
		newMessagesShown = visible;

		View img = host.pager.findViewById(R.id.def_new_messages);

		if (img != null) {
			img.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Returns the title of the hosting menu.
	 * @return title
	 */
	public String getPhoneTitle() {
		return host.getMenuTitle();
	}

}
