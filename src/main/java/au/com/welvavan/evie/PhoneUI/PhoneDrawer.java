package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.TabletUI.DrawerMenuFragment;

/**
 * Activity hosting the menu fragment together with a navigation drawer on the left.
 */

public class PhoneDrawer extends BaseActivity
{
    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private static final Boolean useTranslucentStatus = false;
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed()
    {
        // The menu fragment is found by the "MenuFragment" tag that onCreate gives it.
        BaseMenuFragment f = (BaseMenuFragment)getSupportFragmentManager().findFragmentByTag("MenuFragment");

        // With no menu fragment, or one that reports canPop, one back press only shows a hint. A
        // second press within 2 seconds goes to the default handling.
        if (f == null || f.canPop())
        {
            // The gap is measured in uptime, so it counts the time the user took between presses.
            if (SystemClock.uptimeMillis() - lastBackPressTime > 2000)
            {
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                lastBackPressTime = SystemClock.uptimeMillis();
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Any saved bundle makes onCreate send the user back through Loader.
        outState.putString("OUT", "SAVED OUT STATE");
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Restoring from saved state restarts through Loader; nothing is restored or built here.
        if (savedInstanceState != null)
        {
            super.onCreate(null);
            startActivity(new Intent(PhoneDrawer.this, Loader.class));
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);

        // The window background is dropped, so the layout has to paint its own.
        getWindow().setBackgroundDrawable(null);

        BaseMenuFragment newFragment;

        AppConfig config = AppConfig.getInstance(this);

        int style = config.getInt(1, 1, 6);

        switch (style)
        {
            // Any style other than 100, including 101, falls back to PhoneMenuFragment2.
            case 100:
                newFragment = new PhoneMenuFragment();
                break;
            default:
                newFragment = new PhoneMenuFragment2();
                break;
        }


        // place the menu fragment in the holder
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_holder, newFragment, "MenuFragment");
        transaction.commit();


        DrawerMenuFragment leftFragment = new DrawerMenuFragment();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        transaction2.add(R.id.left_drawer, leftFragment, "DRAW");
        transaction2.commit();
    }

    @Override
    public boolean hasTabletLayout()
    {
        return false;
    }

    @Override
    public void addPage(Fragment fragment, int position, Boolean addToBackStack)
    {
        try
        {
            // replace contents of current content view with new fragment

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.anim_in, R.anim.fragment_add, R.anim.anim_in_back, R.anim.anim_out);

            transaction.replace(R.id.fragment_holder, fragment);

            // Back can return to the replaced fragment only when addToBackStack is true.
            if(addToBackStack){
                transaction.addToBackStack(null);
            }

            transaction.commit();

            if (drawerLayout.isDrawerOpen(leftDrawer))
            {
                drawerLayout.closeDrawers();
            }
        }
        catch (Exception ex)
        {
            // Failures are logged and swallowed, and the current fragment stays on screen.
            Log.i("WELVAVAN", "Msg" + ex.getMessage());
        }
    }

    @Override
    public Context getHostContext()
    {
        return this;
    }

    @Override
    public void openCommentById(String cid)
    {

    }

    @Override
    public void onInitialized()
    {

    }
}
