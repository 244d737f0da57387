/*
 * Builds the app's menu page: a list of content entries followed by a profile section, all written
 * into contentLayout through one ContentBuilder. populateLayout creates that builder and calls
 * rebuildMenu, so it must run before signOut or any listener that rebuilds. rebuildMenu picks
 * entries from feature flags and from whether a stored profile loads. Their listeners call back
 * into showHelp, signOut and showSignIn, or use this page's template and index. Signing out and a
 * confirmed sign-in both clear the builder and rebuild the menu in place.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BookmarkStore;
import au.com.welvavan.evie.Models.FeatureChecks;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.itemmodels.MenuItem;
import au.com.welvavan.evie.Models.content.MenuItemLabels;
import au.com.welvavan.evie.Views.ProgressDialog2;

public class MenuPage extends ScrollingDetailFragment {


    /**
     * Created in populateLayout and shared with SignInDialog, which clears it before rebuilding.
     */
    ContentBuilder contentBuilder;


    public MenuPage() {
    }


    /**
     * Blanks and saves the token of the profile stored under the config token, then resets the
     * config's profile, level, loaded flag and cache. Only after that are the menu fragment and
     * this page redrawn.
     */
    void signOut() {
        ProfileStore pstore = new ProfileStore();
        AppConfig config = AppConfig.getInstance(getActivity());
        pstore.load(getActivity(), config.token);
        pstore.token = "";
        pstore.save(getActivity());

        config.setProfile(null);
        config.setLevel(0);
        config.profileLoaded = false;
        config.profileCache = null;

        showHomeScreen();
        contentBuilder.clear();
        rebuildMenu();
    }


    private void showHomeScreen() {
        ((BaseActivity)getActivity()).refreshMenuFragment();
    }


    void showMainMenu() {
        ((BaseActivity)getActivity()).refreshMenu();
    }


    /**
     * Only constructs the sign-in dialog. A confirmed result rebuilds the menu.
     */
    void showSignIn() {
        new SignInDialog(this, getActivity());
    }


    /**
     * Collects one MenuItem per cached menu id, with ids 22 and 101 merged into a single entry of
     * id 22 labelled with label 51, added only by the first of them. For example, ids [5, 101, 22,
     * 7] give entries 5, 22 and 7. The list is then sorted by MenuItem's own ordering.
     */
    private void addMenuItems(ContentBuilder contentBuilder, LayoutInflater inflater, boolean enableBookmarks) {

        AppConfig appConfig = AppConfig.getInstance(getActivity());
        ArrayList<Integer> menuIds = CachedPageStore.getMenuIds(getActivity());
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        boolean blankPageDetected = false;
        for (Integer i : menuIds) {
            if (i != 22 && i != 101) {
                MenuItem item = new MenuItem();
                item.label = MenuItemLabels.getLabel(getActivity(), i);
                item.id = i;
                menuItems.add(item);
            }
            else if (!blankPageDetected) {
                blankPageDetected = true;
                MenuItem item = new MenuItem();
                item.label = appConfig.getLabel(51);
                item.id = 22;
                menuItems.add(item);
            }
        }

        // enableBookmarks is true only when rebuildMenu found a loaded profile, and the entry also
        // needs at least one stored bookmark.
        if (enableBookmarks && BookmarkStore.getBookmarks(getActivity()).size() > 0) {
            MenuItem item = new MenuItem();
            item.label = appConfig.getLabel(4007);
            item.id = 125;
            menuItems.add(item);
        }

        // With no entries, neither the heading nor the section end is written.
        if (menuItems.size() != 0) {
            Collections.sort(menuItems);
            View.OnClickListener listener = new MenuItemListener(this);

            contentBuilder.addHeading(appConfig.getLabel(13), false, true);
            for (MenuItem menuItem : menuItems) {
                // The icon follows the id: 22 uses bi_21, 125 uses bi_32, and every other id uses
                // bi_24.
                String iconImage = menuItem.id == 22 ? "bi_21.png" : (menuItem.id == 125 ? "bi_32.png" : "bi_24.png");
                contentBuilder.addButton(inflater, menuItem.label, menuItem.id, iconImage, listener);
            }

            contentBuilder.endSection();
        }
    }


    /**
     * Shows ProgressDialog2 in its help mode. Three help listeners share it.
     */
    @SuppressLint("NewApi")
    void showHelp() {
        new ProgressDialog2(getActivity(), ProgressDialog2.MODE_HELP).show();
    }


    /**
     * Writes the whole menu in one begin and finish pass. Feature 4000 decides whether a profile
     * section exists. If it is on, loading ProfileStore with the config token chooses between the
     * signed-in and signed-out variants. If it is off, only an optional help entry follows.
     */
    void rebuildMenu() {
        AppConfig appConfig = AppConfig.getInstance(getActivity());

        boolean eviesecEnabled = appConfig.isEnabled(4000);
        ProfileStore pstore = null;
        if (eviesecEnabled) {
            pstore = new ProfileStore();
            pstore.load(getActivity(), appConfig.token);
        }
        LayoutInflater layoutInflator = getActivity().getLayoutInflater();

        contentBuilder.begin();

        // The && short-circuits, so pstore, which is null when 4000 is off, is only read after it
        // has been created.
        boolean profileContentPresent = eviesecEnabled && pstore.isLoaded();
        addMenuItems(contentBuilder, layoutInflator, profileContentPresent);

        String label;
        if (eviesecEnabled) {
            if (pstore.isLoaded()) {
                // The heading is firstName, a space, then lastName from config, each empty when
                // missing. For example, firstName "A" with no lastName gives "A " with a trailing
                // space.
                contentBuilder.addHeading(String.format(Locale.ENGLISH, "%s %s", appConfig.getString("firstName", ""), appConfig.getString("lastName", "")), false, true);
                if (appConfig.isEnabled(4011)) {
                    label = appConfig.getText(70, 1, 1);
                    View.OnClickListener modulePageListener = new ShowModuleListener(this);
                    contentBuilder.addButton(layoutInflator, label, 0, "bi_67.png", modulePageListener);
                }
                if (appConfig.isEnabled(3)) {
                    label = appConfig.getLabel(57);
                    View.OnClickListener infoDialogListener = new ShowHelpListener(this);
                    contentBuilder.addButton(layoutInflator, label, 0, "bi_63.png", infoDialogListener);
                }

                if (FeatureChecks.isEnabled(getActivity())) {
                    label = appConfig.getLabel(4016);
                    View.OnClickListener catListener = new NotificationCategoriesListener(this);
                    contentBuilder.addButton(layoutInflator, label, 0, "bi_78.png", catListener);
                }

                // Contacts and sign out always appear for a loaded profile, after the optional
                // module, help and notification entries.
                label = appConfig.getLabel(58);
                View.OnClickListener contactsListener = new OpenContactsListener(this);
                contentBuilder.addButton(layoutInflator, label, 0, "bi_64.png", contactsListener);

                label = appConfig.getLabel(59);
                View.OnClickListener signOutListener = new LogoutListener(this);
                contentBuilder.addButton(layoutInflator, label, 0, "bi_62.png", signOutListener);
            }
            else {
                // Branch for when no profile is loaded: the optional help entry plus the profile
                // entry, which opens the sign-in dialog.
                if (appConfig.isEnabled(3)) {
                    label = appConfig.getLabel(57);
                    View.OnClickListener infoDialogListener = new InfoDialogListener(this);
                    contentBuilder.addButton(layoutInflator, label, 0, "bi_63.png", infoDialogListener);
                }
                label = appConfig.getLabel(60);
                View.OnClickListener signInListener = new SignInListener(this);
                contentBuilder.addButton(layoutInflator, label, 0, "bi_65.png", signInListener);
            }
        }
        else {
            // With feature 4000 off, help is the only possible entry, and it uses icon bi_58
            // instead of bi_63.
            if (appConfig.isEnabled(3)) {
                label = appConfig.getLabel(57);
                View.OnClickListener infoDialogListener = new HelpDialogListener(this);
                contentBuilder.addButton(layoutInflator, label, 0, "bi_58.png", infoDialogListener);
            }

        }
        contentBuilder.finish();
    }


    @Override
    public void populateLayout(RelativeLayout host) {

        super.populateLayout(host);

        // The builder is created here, before rebuildMenu, which writes through it.
        contentBuilder = new ContentBuilder(getActivity(), contentLayout);

        rebuildMenu();

        // Only the first population sets the layout animation, because animateOnLoad is cleared
        // afterwards.
        if (animateOnLoad) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }

}
