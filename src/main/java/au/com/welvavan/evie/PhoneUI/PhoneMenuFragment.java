/*
 * Phone menu screen with a rotating two-image banner header, an optional fixed sponsor banner, a
 * weather line, a scrolling list of menu rows built from menuItems, and a settings bar that slides
 * down. onCreateView calls initMenu, binds the views, then sets up settings, menu, weather and
 * banners in that order; the last step starts the banner rotation. Each row carries its ListItem
 * as its tag. onClick uses that tag to open the item, and the two badge methods use it to look up
 * the row's config kind. The handler and a BannerRotator repost every 5000 ms until onDestroyView
 * removes the pending callback.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.menu.MenuItem2;
import au.com.welvavan.evie.Views.MenuClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class PhoneMenuFragment extends BaseMenuFragment implements View.OnClickListener, MenuClickListener
{
    /**
     * rotateBanner expects child 0 to show bannerImage1 and child 1 to show bannerImage2.
     */
    private ViewSwitcher bannerSwitcher;
    private ScalableImageView bannerImage1;
    private ScalableImageView bannerImage2;
    private ScalableImageView bannerView;
    private LinearLayout menuContainer;
    private ScrollView menuScroll;
    private View settingsBar;
    private ImageView settingsButton;
    /**
     * Holds only the row layouts, not the separator views; clearSelection resets exactly these.
     */
    private ArrayList<View> menuRows;
    TextView weatherText;
    /**
     * When non-null, loadWeather shows this text and sends no request.
     */
    String weatherSummary;
    /**
     * Index of the next banner URL; rotateBanner wraps it to 0 once it reaches the list size.
     */
    private int bannerIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted banner runs
     * execute on that thread.
     */
    private final android.os.Handler handler = new android.os.Handler();
    private ArrayList<String> bannerUrls;
    /**
     * Reposts itself through rotateBanner every 5000 ms until onDestroyView removes it.
     */
    private final Runnable bannerRunnable = new BannerRotator(this);

    /**
     * Reads the banner list as one config text with one URL per line. Example: "a\r\n\r\nb" splits
     * into "a", "" and "b", and the empty line is dropped, giving [a, b]. split always returns at
     * least one element, so rotateBanner runs even when every line is empty. In that case get(0)
     * throws inside rotateBanner, nothing is posted, and no rotation starts. A null text leaves
     * the list empty and does not call rotateBanner.
     */
    private void loadBanners()
    {
        bannerUrls = new ArrayList<>();

        AppConfig config = AppConfig.getInstance(getActivity());
        String banners = config.getText(11, 1, 2);

        if (banners != null)
        {
            String[] parts = banners.split("\\r?\\n");

            if (parts != null && parts.length != 0)
            {
                for (String url : parts)
                {
                    if (!TextUtils.isEmpty(url))
                    {
                        bannerUrls.add(url);
                    }
                }

                rotateBanner();
            }
        }
    }

    /**
     * Wires the settings bar: the settings icon tinted with config colour 5 toggles the bar, and
     * the cancel icon dismisses it. The projects button is hidden when the KEY_BUILD_TYPE setting
     * is 1, and the language button is shown only when config.isEnabled(4). The listeners hold
     * this fragment and call back into it.
     */
    private void bindSettingsControls(View v)
    {
        AppConfig config = AppConfig.getInstance(getActivity());

        settingsBar = v.findViewById(R.id.pm_settings_bar);
        settingsButton = (ImageView) v.findViewById(R.id.pm_settings);
        settingsButton.setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.ml_settings, config.getColor(5)));
        settingsButton.setOnClickListener(new SettingsBarToggleListener(this));

        ImageView cancel = (ImageView) v.findViewById(R.id.pm_cancel);
        cancel.setOnClickListener(new SettingsBarDismissListener(this));

        ImageButton projectsButton = (ImageButton) v.findViewById(R.id.pm_settings_change);

        if (DisplayUtils.getSettingInt(getActivity(), "KEY_BUILD_TYPE") == 1)
        {
            projectsButton.setVisibility(View.GONE);
        }
        else
        {
            projectsButton.setOnClickListener(new ProjectSelectListener(this));
        }

        ((ImageButton) v.findViewById(R.id.pm_settings_about)).setOnClickListener(new NewPageClickListener(this));

        ImageButton btn = (ImageButton) v.findViewById(R.id.pm_settings_language);

        if (config.isEnabled( 4))
        {
            btn.setOnClickListener(new LanguageClickListener(this));
        }
        else
        {
            btn.setVisibility(View.GONE);
        }

        ((ImageButton) v.findViewById(R.id.pm_settings_refresh)).setOnClickListener(new SettingsRefreshClickListener(this));

        // With a translucent status bar the content starts under it, so both icons get a top
        // margin of the status bar height. The casts require both icons to sit in a
        // RelativeLayout.
        if (DisplayUtils.isTranslucentStatusSupported())
        {
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            lp.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
            settingsButton.setLayoutParams(lp);

            android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) cancel.getLayoutParams();
            lp2.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
            cancel.setLayoutParams(lp2);
        }
    }

    /**
     * Appends one clickable RelativeLayout per menu item to menuContainer and records it in
     * menuRows. Each row holds a TextView with 15 dp padding, 22 sp text and config colour 3.
     * buildMenu only appends, so callers must empty the container first.
     */
    private void buildMenu()
    {
        menuRows = new ArrayList<>();

        int padding = DisplayUtils.dpToPx(15, getActivity());
        int separatorHeight = DisplayUtils.dpToPx(1, getActivity());

        // One LayoutParams object is shared by every separator: 1 dp high, with 15 dp side
        // margins.
        LinearLayout.LayoutParams sep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight);
        sep.setMargins(padding, 0, padding, 0);

        AppConfig config = AppConfig.getInstance(getActivity());
        int itemTextColour = config.getColor(3);

        int i = 0;

        for (MenuItem2 m : menuItems)
        {
            RelativeLayout item = new RelativeLayout(getActivity());
            item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            item.setClickable(true);
            item.setBackgroundResource(R.drawable.list_selector);
            // The ListItem tag is what onClick and the badge methods read back.
            item.setTag(m.item);
            item.setOnClickListener(this);

            TextView text = new TextView(getActivity());
            text.setPadding(padding, padding, padding, padding);

            // The row for template 9, module 2 shows getSpecialLabel instead of its config text.
            if (m.module.getTemplateId() == 9 && m.module.getModuleId() == 2)
            {
                text.setText(getSpecialLabel());
            }
            else
            {
                text.setText(config.getText(m.module, 1));
            }

            text.setTextColor(itemTextColour);
            text.setTextSize(22);

            item.addView(text);

            menuRows.add(item);

            menuContainer.addView(item);

            i++;

            // i counts rows added so far, so n items get n - 1 separators; for three items the
            // order is row, separator, row, separator, row.
            if (i < menuItems.size())
            {
                View v = new View(getActivity());
                v.setLayoutParams(sep);
                v.setBackgroundColor(0xFF7F8285);
                menuContainer.addView(v);
            }
        }

        // The layout animation plays on the container's children when it is next laid out.
        LayoutAnimationController anim = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
        menuContainer.setLayoutAnimation(anim);
    }

    /**
     * Shows the cached summary if there is one. Otherwise it builds a weather request URL from the
     * config texts 120 and 121, placed as lat and lon, and runs it through a WeatherCallback that
     * holds this fragment.
     */
    private void loadWeather()
    {
        if (weatherSummary != null)
        {
            weatherText.setText(weatherSummary);
        }
        else
        {
            AppConfig config = AppConfig.getInstance(getActivity());
            String url = String.format(java.util.Locale.ENGLISH, AppConstants.BASE_URL + "data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID&lat=%s&lon=%s", config.getText( 11, 1, 120), config.getText( 11, 1, 121));
            WeatherCallback callback = new WeatherCallback(this, url);
            callback.execute();
        }
    }

    @Override
    protected void rebuildMenu()
    {
        // menuContainer is emptied before buildMenu because buildMenu appends; without the clear,
        // every row would appear twice, and menuRows is replaced with the new rows.
        super.rebuildMenu();

        menuContainer.removeAllViews();
        buildMenu();
    }

    /**
     * Slides the bar up and hides it when it is visible, and slides it down and shows it
     * otherwise. The settings icon spins on every toggle. Visibility changes before the animation
     * starts.
     */
    public void toggleSettingsBar()
    {
        if (settingsBar.getVisibility() == View.VISIBLE)
        {
            Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(slideUp);
        }
        else
        {
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);

            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(slideDown);
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(anim);
    }

    /**
     * Loads the next URL into the image that is not showing, then flips the switcher to it, so the
     * old image stays up until the flip. Example with three URLs: runs use index 0, 1, 2, then
     * index 3 wraps to 0. Any exception, including an empty list, returns before the repost, which
     * ends the cycle.
     */
    public void rotateBanner()
    {
        if (bannerIndex >= bannerUrls.size())
        {
            bannerIndex = 0;
        }

        try
        {
            String url = bannerUrls.get(bannerIndex);

            if (bannerSwitcher.getDisplayedChild() == 0)
            {
                ImageLoader.load(getActivity(), bannerImage2, url, false);
                bannerSwitcher.showNext();
            }
            else
            {
                ImageLoader.load(getActivity(), bannerImage1, url, false);
                bannerSwitcher.showPrevious();
            }

            bannerIndex++;
        }
        catch (Exception ex)
        {
            return;
        }

        // Each successful run schedules the next one through bannerRunnable.
        handler.postDelayed(bannerRunnable, 5000);
    }

    @Override
    public void onDeselect()
    {
        // Deselecting the menu resets every row background.
        clearSelection();
    }

    public void clearSelection()
    {
        for (View item : menuRows)
        {
            item.setBackgroundResource(R.drawable.list_selector);
        }
    }

    /**
     * Calls initMenu, then inflates the menu layout with no parent and binds its views. Only after
     * that can the setup calls below run, since they use menuContainer, weatherText and
     * bannerSwitcher.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Called before the sponsorId check and buildMenu read sponsorId and menuItems.
        initMenu();

        AppConfig config = AppConfig.getInstance(getActivity());

        View v = inflater.inflate(R.layout.menu_bcec, null);

        bannerSwitcher = (ViewSwitcher) v.findViewById(R.id.bcec_menu_switcher);
        bannerImage1 = (ScalableImageView) v.findViewById(R.id.bcec_menu_header);
        bannerImage2 = (ScalableImageView) v.findViewById(R.id.bcec_menu_header2);
        menuContainer = (LinearLayout) v.findViewById(R.id.bcec_menu_scroll_content);
        menuScroll = (ScrollView) v.findViewById(R.id.bcec_menu_scroll);
        bannerView = (ScalableImageView) v.findViewById(R.id.bcec_menu_banner);
        weatherText = (TextView) v.findViewById(R.id.bcec_menu_weather_text);


        weatherText.setBackgroundColor(config.getColor(14));
        weatherText.setTextColor(config.getColor(15));

        menuScroll.setBackgroundColor(config.getColor(6));

        bannerImage1.aspectRatio = 0.615384f;
        bannerImage1.fixedHeight = true;

        bannerImage2.aspectRatio = 0.615384f;
        bannerImage2.fixedHeight = true;


        // The fixed banner is set up only for a positive sponsorId. An empty URL leaves it without
        // an image.
        if (sponsorId > 0)
        {
            String url = config.getImage( 6, sponsorId, 1);
            bannerView.aspectRatio = 0.1388889f;
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (url != null && url.length() > 0)
            {
                ImageLoader.load(getActivity(), bannerView, url, true);
            }
        }

        // Runs after every view field above is bound; loadBanners comes last because it starts the
        // rotation at once.
        bindSettingsControls(v);
        buildMenu();
        loadWeather();
        loadBanners();

        setMenuState(true, false);

        return v;
    }

    /**
     * Walks the container and skips the separators, which are plain Views. For each row whose
     * config int 131 is 45 or 46, it shows or hides a badge icon. An existing badge is toggled
     * between VISIBLE and INVISIBLE. A new 30 dp badge, 14 dp from the right edge, is created only
     * when visible is true. A failure on one row is logged and the loop continues.
     */
    @Override
    protected void setNewAlertsVisible(boolean visible)
    {
        AppConfig config = AppConfig.getInstance(getActivity());

        for (int i = 0; i < menuContainer.getChildCount(); i++)
        {
            try
            {
                View v = menuContainer.getChildAt(i);

                if (v instanceof RelativeLayout)
                {
                    RelativeLayout rl = (RelativeLayout) v;
                    ListItem item = (ListItem) rl.getTag();

                    int kind = config.getInt(item.getTemplateId(), item.getModuleId(), 131);

                    if (kind == 45 || kind == 46)
                    {
                        // Two children means the text plus a badge added earlier by this method.
                        if (rl.getChildCount() == 2)
                        {
                            View badge = rl.getChildAt(1);
                            badge.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                        }
                        else
                        {
                            if (visible)
                            {
                                int dp = DisplayUtils.dpToPx(30, this.getActivity());

                                ImageView iv = new ImageView(getActivity());
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dp, dp);
                                rlp.rightMargin = DisplayUtils.dpToPx(14, this.getActivity());
                                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                                iv.setImageResource(R.drawable.new_alerts_icon);
                                iv.setLayoutParams(rlp);

                                rl.addView(iv);

                                iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.log(ex.getMessage());
            }
        }
    }

    /**
     * Same walk and badge handling as setNewAlertsVisible, but for rows whose config int 131 is
     * 70.
     */
    @Override
    protected void setNewMessagesVisible(boolean visible)
    {
        AppConfig config = AppConfig.getInstance(getActivity());

        for (int i = 0; i < menuContainer.getChildCount(); i++)
        {
            try
            {
                View v = menuContainer.getChildAt(i);

                if (v instanceof RelativeLayout)
                {
                    RelativeLayout rl = (RelativeLayout) v;
                    ListItem item = (ListItem) rl.getTag();

                    int kind = config.getInt(item.getTemplateId(), item.getModuleId(), 131);

                    if (kind == 70)
                    {
                        if (rl.getChildCount() == 2)
                        {
                            View badge = rl.getChildAt(1);
                            badge.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                        }
                        else
                        {
                            if (visible)
                            {
                                int dp = DisplayUtils.dpToPx(30, this.getActivity());

                                ImageView iv = new ImageView(getActivity());
                                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dp, dp);
                                rlp.rightMargin = DisplayUtils.dpToPx(14, this.getActivity());
                                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                                iv.setImageResource(R.drawable.new_alerts_icon);
                                iv.setLayoutParams(rlp);

                                rl.addView(iv);

                                iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.log(ex.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Removing the pending run stops the rotation, which would otherwise keep loading into the
        // views that were just destroyed.
        handler.removeCallbacks(bannerRunnable);
    }

    /**
     * Reacts only to views tagged with a ListItem, which are the rows built in buildMenu. On
     * tablets it first clears every row and highlights the clicked one with config colour 7, then
     * opens the item by its template and module ids.
     */
    @Override
    public void onClick(View v)
    {
        Object t = v.getTag();

        if (t != null && t instanceof ListItem)
        {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                clearSelection();
                v.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(7));
            }

            ListItem item = (ListItem) t;

            AppConfig.getInstance(getActivity());

            if (item.getTemplateId() == 9)
            {
                openItem(item.getTemplateId(), item.getModuleId());
            }
            else
            {
                openItem(item.getTemplateId(), item.getModuleId());
            }
        }
    }
}
