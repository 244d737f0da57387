/*
 * Builds and drives the phone menu screen: a paged grid of menu items with a page indicator, an
 * optional sponsor banner and a slide-down settings bar. onCreateView inflates the layout once and
 * caches it in menuView; later calls return the cached view after setMenuState(false, false) and
 * skip all setup. The pager, indicator, banner and shadow are stacked from the bottom up with
 * RelativeLayout rules, then the settings buttons are bound to small listener classes that call
 * back into this fragment. The first build hides the pager and reveals it half a second later with
 * the rail animation, and alert and message flags are forwarded to the current pager adapter.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * TargetApi marks the class as using Honeycomb-level View calls such as setAlpha, so lint does not
 * flag them.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneMenuFragment2 extends BaseMenuFragment {
	
	/**
	 * Starts true so only one view build plays the entry animation; prepareEntryAnimation clears
	 * it.
	 */
	private boolean animateEntry = true;
	/**
	 * menuView caches the inflated root so the view tree is built once per fragment; settingsBar's
	 * visibility is the only state toggleSettingsBar reads.
	 */
	private RelativeLayout settingsBar, menuView;
	private ImageView settingsButton;
	/**
	 * Package-private so PagerScaleListener and the pager adapter can reach the pager directly.
	 */
	ViewPager pager;
	
	/**
	 * The pager goes fully transparent at once, and the reveal is posted 500 ms later on a Handler
	 * tied to the calling thread's looper, the UI thread when called from onCreateView.
	 */
	@SuppressLint("NewApi")
	private void prepareEntryAnimation() {
		animateEntry = false;
		pager.setAlpha(0f);
		new Handler().postDelayed(new EntryAnimationTask(this), 500);
	}
	
	/**
	 * Opacity is restored before the rail animation starts so the animation is visible; any
	 * exception thrown here is caught and ignored, so the delayed task ends quietly.
	 */
	final void playEntryAnimation () {
		try {
			// animate the menu buttons onto the screen
			pager.setAlpha(1f);
			Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.rail);
			pager.startAnimation(anim);
		} catch (Exception e) {}
	}

	/**
	 * Apply any functionality to the buttons within the settings bar.
	 * @param MenuView - The top level view which holds the components
	 */
	private void bindSettingsControls(View MenuView) {
		// c supplies the settings icon tint through getColor(5) and decides the language button
		// through isEnabled(4).
		AppConfig c = AppConfig.getInstance(getActivity());

		settingsBar = (RelativeLayout)MenuView.findViewById(R.id.pm_settings_bar);

		settingsButton = (ImageView)MenuView.findViewById(R.id.pm_settings);
		settingsButton.setImageBitmap(ImageLoader.getTintedBitmap(getActivity(),R.drawable.ml_settings,c.getColor(5)));

		settingsButton.setOnClickListener(new SettingsButtonClickListener(this));

		ImageView cancel = (ImageView)MenuView.findViewById(R.id.pm_cancel);

		cancel.setOnClickListener(new SettingsCancelClickListener(this));

		// When translucent status is supported, both the settings and cancel icons get a top
		// margin equal to the status bar height so they sit below it.
		if (DisplayUtils.isTranslucentStatusSupported()) {
			// The cast requires each icon's parent to be a RelativeLayout; setMargins replaces all
			// four margins, so any left, right or bottom margin from the XML becomes 0.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)settingsButton.getLayoutParams();
			lp.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
			settingsButton.setLayoutParams(lp);

			lp = (RelativeLayout.LayoutParams)cancel.getLayoutParams();
			lp.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
			cancel.setLayoutParams(lp);
		}

		ImageButton changeButton = (ImageButton) MenuView.findViewById(R.id.pm_settings_change);

		// Build type 1 hides the change button and leaves it without a listener; any other value
		// keeps it visible and wired to project-selection logout.
		if (DisplayUtils.getSettingInt(getActivity(), "KEY_BUILD_TYPE") == 1)	{
			changeButton.setVisibility(View.GONE);
		} else changeButton
		.setOnClickListener(new SettingsChangeClickListener(this));

		((ImageButton) MenuView.findViewById(R.id.pm_settings_about)).setOnClickListener(new AboutClickListener(this));

		ImageButton languageButton = (ImageButton)MenuView.findViewById(R.id.pm_settings_language);

		// The language button is shown and wired only when c.isEnabled(4) is true, otherwise it is
		// removed from layout with GONE.
		if (c.isEnabled(4)) {
			languageButton.setOnClickListener(new LanguageButtonClickListener(this));
		} else {
			languageButton.setVisibility(View.GONE);
		}

		((ImageButton)MenuView.findViewById(R.id.pm_settings_refresh)).setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Rebuilds the menu pages.
	 */
	@Override
	protected void rebuildMenu() {
		// A new adapter starts with its alert and message flags false, so indicators stay hidden
		// until setNewAlertsVisible or setNewMessagesVisible is called again.
		super.rebuildMenu();
		// Reassign the adapter to refresh the items
		pager.setAdapter(new PhoneMenuPagerAdapter(this));
		// invalidate only schedules a redraw of the pager; the pages themselves are rebuilt by the
		// new adapter's instantiateItem.
		pager.invalidate();
	}



	/*****************************************************************
	 * UI Animation Functions
	 ****************************************************************/

	/**
	 * Animates the settings bar up and down.
	 */
	public void toggleSettingsBar () {
		Animation anim;

		// Visibility is changed before each slide animation starts, so repeated taps alternate
		// between slide_up and slide_down.
		if (settingsBar.getVisibility() == View.VISIBLE)
		{
			anim = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);

			settingsBar.setVisibility(View.INVISIBLE);
			settingsBar.startAnimation(anim);
		}
		else
		{
			anim = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);

			settingsBar.setVisibility(View.VISIBLE);
			settingsBar.startAnimation(anim);
		}

		// The settings icon spins on every toggle, whichever way the bar moves.
		anim = AnimationUtils.loadAnimation(getActivity(),R.anim.settings_spin);
		settingsButton.startAnimation(anim);
	}



	/**
	 * Creates the view for this fragment by inflating the required xml layout and assigning values.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuse keeps the pager, banner and listeners built earlier; no layout or listener code
		// runs again.
		if (menuView != null) {
			setMenuState(false, false);
			return menuView;
		}
		// initMenu runs before setAdapter below, because the adapter's getCount reads menuItems as
		// soon as it is attached.
		initMenu();
		
		// Inflate the view, all subsequent components are assigned to this view
		menuView = (RelativeLayout) inflater.inflate(R.layout.phone_menu_background, null, false);
		AppConfig appConfig = AppConfig.getInstance(getActivity());

		// Setup the pager to handle touch events
		pager = (ViewPager)menuView.findViewById(R.id.pm_pager);
		// Each page holds up to 9 items, so 20 items give 3 pages and 18 give 2.
		pager.setAdapter(new PhoneMenuPagerAdapter(this));
		// Keeps one page on each side of the current one built and attached.
		pager.setOffscreenPageLimit(1);

		ImageView sponsorBanner;
		int bannerId = 0;

		// A banner is considered only for a positive sponsorId, and added only when the config
		// returns a non-empty URL.
		if (sponsorId > 0) {

			String bannerUrl = appConfig.getImage(6, sponsorId, 1);

			// If a sponsor banner exists, place at the bottom of the page
			if ((bannerUrl != null) && (bannerUrl.length() > 0)) {
				sponsorBanner = new ScalableImageView(getActivity());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				sponsorBanner.setLayoutParams(params);
				sponsorBanner.setImageResource(R.drawable.sponsor_banner_blank);
				// The fixed id lets the indicator, pager and shadow be placed ABOVE the banner;
				// bannerId stays 0 when no banner is added.
				sponsorBanner.setId(R.id.def_banner);
				bannerId = sponsorBanner.getId();

				sponsorBanner.setOnClickListener(new DefaultBannerClickListener(this));
				menuView.addView(sponsorBanner);

				// The blank banner stays as a placeholder until the image at IMAGE_BASE_URL plus
				// the relative path finishes loading.
				Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + bannerUrl).placeholder(R.drawable.sponsor_banner_blank).into(sponsorBanner);
			}
		}

		CirclePageIndicator pageIndicator = new CirclePageIndicator(getActivity());
		pageIndicator.setFillColor(appConfig.getColor(7));
		pageIndicator.setStrokeColor(appConfig.getColor(6));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The indicator sits directly above the banner, or on the bottom edge when there is no
		// banner.
		if (bannerId != 0) {
			params.addRule(RelativeLayout.ABOVE,bannerId);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		pageIndicator.setId(R.id.def_page_indicator);
		int pageIndicatorId = pageIndicator.getId();

		pageIndicator.setLayoutParams(params);

		// 10 dp of padding on every side; pad/3 is reused below as the shadow height, so a pad of
		// 30 px gives a 10 px shadow.
		int pad = DisplayUtils.dpToPx(10, getActivity());
		pageIndicator.setPadding(pad,pad,pad,pad);

		// setViewPager must come before the listener below, since the indicator then relays the
		// pager's page changes to that listener.
		pageIndicator.setViewPager(pager);
		menuView.addView(pageIndicator);

		// Scaling on swipe is attached only where DisplayUtils reports support; otherwise the
		// pager keeps its normal size.
		if (DisplayUtils.supportsScaling()) {
			pageIndicator.setOnPageChangeListener(new PagerScaleListener(this));
		}

		// The pager is placed above the indicator, falling back to the banner or the bottom edge.
		params = (RelativeLayout.LayoutParams) pager.getLayoutParams();

		if (pageIndicatorId != 0) {
			params.addRule(RelativeLayout.ABOVE,pageIndicatorId);
		} else if (bannerId != 0) {
			params.addRule(RelativeLayout.ABOVE,bannerId);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		pager.setLayoutParams(params);
		// The shadow strip is added only when a banner exists and appConfig.getBoolean(3, 1, 12)
		// is true.
		if ((bannerId != 0) && (appConfig.getBoolean(3, 1, 12))) {
			// Shadow drawn just above the sponsor banner
			View topShadow = new View(getActivity());

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pad/3);
			params.addRule(RelativeLayout.ABOVE,bannerId);

			topShadow.setLayoutParams(params);
			topShadow.setBackgroundResource(R.drawable.above_shadow);

			menuView.addView(topShadow);
		}

		// Assign all the settings bar button events
		bindSettingsControls(menuView);
		
		// A fresh build sets the menu state to (true, false), while the cached path uses (false,
		// false).
		setMenuState(true, false);

		// The entry animation runs only on the first build and only on Honeycomb or newer, where
		// View.setAlpha exists.
		if (animateEntry) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				prepareEntryAnimation();
			}
		}
		
		// onMenuReady is called last, once the view tree and every settings control are in place.
		onMenuReady();

		return menuView;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		Logger.log("New Fragment");
	}
	
	/**
	 * The flag is stored on the current adapter, which applies it to a visible indicator now and
	 * to pages it builds later.
	 */
	@Override
	protected void setNewAlertsVisible (boolean visible) {
		((PhoneMenuPagerAdapter) pager.getAdapter()).setNewAlertsVisible(visible);
	}

	/**
	 * Same path as setNewAlertsVisible, for the new-messages indicator.
	 */
	@Override
	protected void setNewMessagesVisible (boolean display) {
		((PhoneMenuPagerAdapter) pager.getAdapter()).setNewMessagesVisible(display);
	}
}
