package au.com.welvavan.evie.Core.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.ContentTracker;
import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.SponsorHelper;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.menu.MenuItem2;

/**
 * Base of the menus. A menu shows the items of one menu module (template 9): the main menu (9, 1),
 * or the sub-menu given in the "menuId" argument. A tap on an item of template 9 opens that
 * sub-menu as another menu of the same kind; any other item opens its page through the router.
 * Alerts and messages that came in and were not looked at are marked on the rows whose kind
 * (field 131) is 45/46 (alerts) or 70 (messages) until such a row is opened.
 */
public abstract class BaseMenuFragment extends Fragment {

    /** The items of this menu, in their order. */
    public List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /** The sponsor (template 6) whose banner the menu shows; 0 for none. */
    protected int sponsorId;

    boolean newAlerts;
    boolean newMessages;

    /** The host's menu fragment (tag "MenuFragment"), or null. */
    static BaseMenuFragment find(FragmentActivity activity) {
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        return menu instanceof BaseMenuFragment ? (BaseMenuFragment) menu : null;
    }

    /** The menu module this fragment shows: (9, menuId). */
    protected int getMenuId() {
        Bundle args = getArguments();
        return args != null ? args.getInt("menuId", 1) : 1;
    }

    /**
     * Loads the menu's items and its sponsor from the project data.
     */
    protected void initMenu() {
        menuItems = new ArrayList<MenuItem2>();
        for (ListItem item : AccessChecker.getChildItems(getActivity(), 9, getMenuId(), 0)) {
            menuItems.add(new MenuItem2(item, item));
        }
        sponsorId = SponsorHelper.getSponsorId(getActivity(), 9, getMenuId());
    }

    /**
     * Reloads the items; the menus rebuild their views on top of this.
     */
    protected void rebuildMenu() {
        initMenu();
    }

    /**
     * Redraws the menu after the data or the user's state changed; before the view exists only
     * the items are reloaded.
     */
    public void refresh() {
        if (isAdded() && getView() != null) {
            rebuildMenu();
        } else {
            initMenu();
        }
    }

    /**
     * Lays the new-alerts and new-messages marks on the menu's rows: when its view was just built
     * (built), when it is shown again, and when a notification may have changed them (changed).
     * Marks set while the menu was out of sight show here.
     */
    public void setMenuState(boolean built, boolean changed) {
        setNewAlertsVisible(newAlerts);
        setNewMessagesVisible(newMessages);
    }

    /** Marks new alerts and/or new messages on the menu. */
    void markNew(boolean alerts, boolean messages) {
        newAlerts |= alerts;
        newMessages |= messages;
        if (isAdded()) {
            setMenuState(false, true);
        }
    }

    protected abstract void setNewAlertsVisible(boolean visible);

    protected abstract void setNewMessagesVisible(boolean visible);

    /** Called once the menu's view is built: the host can now show pages. */
    protected void onMenuReady() {
        ((ModuleActivity) getActivity()).onInitialized();
    }

    /** Whether back on this menu leaves the app (nothing is shown over the main menu). */
    public boolean canPop() {
        return getFragmentManager() == null || getFragmentManager().getBackStackEntryCount() == 0;
    }

    /** The title of this menu. */
    public String getMenuTitle() {
        return AppConfig.getInstance(getActivity()).getText(9, getMenuId(), 1);
    }

    /**
     * The label of the menu row (9, 2), the user's own menu: the signed-in user's name, else the
     * module's label.
     */
    protected String getSpecialLabel() {
        AppConfig config = AppConfig.getInstance(getActivity());
        if (config.loggedIn) {
            String name = (config.getString("firstName", "") + " " + config.getString("lastName", "")).trim();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return config.getText(9, 2, 1);
    }

    /** Opens a row: a sub-menu for template 9, else the page. */
    protected void openItem(int templateId, int moduleId) {
        if (templateId == 9) {
            openMenu(moduleId);
        } else {
            openPage(templateId, moduleId);
        }
    }

    /** Shows the sub-menu (9, menuId) as a menu of this kind over the current one. */
    public void openMenu(int menuId) {
        try {
            BaseMenuFragment menu = getClass().newInstance();
            Bundle args = new Bundle();
            args.putInt("menuId", menuId);
            menu.setArguments(args);
            ((ModuleActivity) getActivity()).addPage(menu, 0, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error Loading Page", Toast.LENGTH_LONG).show();
        }
    }

    /** Opens the page of (templateId, moduleId); opening an alerts or messages row clears its mark. */
    public void openPage(int templateId, int moduleId) {
        int kind = AppConfig.getInstance(getActivity()).getInt(templateId, moduleId, 131);
        if ((kind == 45 || kind == 46) && newAlerts) {
            newAlerts = false;
            setNewAlertsVisible(false);
        } else if (kind == 70 && newMessages) {
            newMessages = false;
            setNewMessagesVisible(false);
        }
        DocumentRouter.openPage(getActivity(), (ModuleActivity) getActivity(), templateId, moduleId, null, 0, 0);
    }

    /** Opens the first row whose kind (field 131) is one of kinds; false when there is none. */
    boolean openRowOfKind(int... kinds) {
        AppConfig config = AppConfig.getInstance(getActivity());
        for (MenuItem2 menuItem : menuItems) {
            int kind = config.getInt(menuItem.item, 131);
            for (int k : kinds) {
                if (kind == k) {
                    openItem(menuItem.item.getTemplateId(), menuItem.item.getModuleId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a menu item by its module id within the menu (9, menuId), as a QR code asks.
     */
    public void selectItem(int menuItemId, int menuId) {
        for (ListItem item : AccessChecker.getChildItems(getActivity(), 9, menuId, 0)) {
            if (item.getModuleId() == menuItemId) {
                openItem(item.getTemplateId(), item.getModuleId());
                return;
            }
        }
        Toast.makeText(getActivity(), "Error Loading Page", Toast.LENGTH_LONG).show();
    }

    /** The sponsor banner was tapped: it is counted, and its target page opens when it has one. */
    public void onBannerClicked() {
        AppConfig config = AppConfig.getInstance(getActivity());
        int targetTemplate = config.getInt(6, sponsorId, 131);
        int targetModule = config.getInt(6, sponsorId, 132);
        ContentTracker.track(getActivity(), 6, sponsorId);
        if (targetTemplate != 0 && targetModule != 0) {
            openPage(targetTemplate, targetModule);
        }
    }

    /** The host activity, which leaves for the launcher (logout) and shows pages. */
    public BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Downloads the project's data again, installs it and redraws the menu.
     */
    public void refreshData() {
        BaseActivity host = getHostActivity();
        host.showProgress(null, false);
        new RefreshDataTask(this, host, AppConstants.PROJECT_DATA_URL).execute(AppConfig.createRequest(host));
    }
}
