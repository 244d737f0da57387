/*
 * Phone-mode host activity: it opens a title-less window, picks a menu fragment from a config
 * value, and swaps content pages into a single holder. onCreate takes one of three paths. A fresh
 * start initializes the app and adds the menu fragment under the tag "MenuFragment". A restore in
 * appMode 2 hands the saved state to the framework. Any other restore restarts through Loader with
 * the launch extras. onBackPressed looks up the same tag to decide whether a press can leave the
 * app or only shows a hint.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.activity.BaseMenuFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.startup.AppInitializer;
import au.com.welvavan.evie.SharedUI.TabletMenuFragment;

/**
 * Main activity hosting the menu fragment in phone mode.
 */

public class PhoneMain extends BaseActivity
{
    private static final Boolean useTranslucentStatus = true;

    /**
     * Uptime in ms of the last hint toast. Starting at 0, the first press shows the hint whenever
     * the device has been up for more than 2000 ms.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed()
    {
        BaseMenuFragment f = (BaseMenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragment");

        // The exit guard applies only when there is no menu fragment or it reports canPop;
        // otherwise the default back handling runs at once.
        if (f == null || f.canPop())
        {
            // When dismissOverlay returns true, the press is used up by that and neither the hint
            // nor the exit happens.
            if (!dismissOverlay())
            {
                // Example: a hint at 10,000 ms stores 10,000; a press at 11,500 is 1,500 ms later,
                // so it goes to super; a press at 12,100 instead would show the hint again and
                // store 12,100.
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
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before any content is set, so this comes ahead of
        // every setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (savedInstanceState != null)
        {
            // In appMode 2 the saved state goes to super, so earlier fragments are restored into
            // the layout set here. No new menu fragment is added.
            if (AppConfig.getInstance(this).appMode == 2)
            {
                Logger.log("Selected?");
                super.onCreate(savedInstanceState);
                setContentView(R.layout.fragment_holder);
            }
            else
            {
                // Restart from the Loader, passing on the incoming extras.
                Logger.log("Saved State");
                // Passing null stops the framework from re-creating the saved fragments into an
                // activity that finishes straight away.
                super.onCreate(null);

                Intent startIntent = new Intent(PhoneMain.this, Loader.class);

                try
                {
                    Intent i = getIntent();

                    startIntent.putExtra("Type", i.getStringExtra("Type"));
                    startIntent.putExtra("Data", i.getStringExtra("Data"));
                    startIntent.putExtra("Message", i.getStringExtra("Message"));
                    // Integer extras that are absent arrive as 0; string extras that are absent
                    // arrive as null.
                    startIntent.putExtra("TemplateId", i.getIntExtra("TemplateId", 0));
                    startIntent.putExtra("ModuleId", i.getIntExtra("ModuleId", 0));
                }
                catch(Exception e)
                {
                    // the extras are passed on only when they can be read
                }

                startActivity(startIntent);


                finish();
            }
        }
        else
        {
            // Runs only on a fresh start, before super.onCreate; restored launches skip it.
            AppInitializer.initialize(this);

            super.onCreate(null);

            setContentView(R.layout.fragment_holder);

            // The translucent status flag needs KitKat or later, and is applied only while
            // useTranslucentStatus is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                if (useTranslucentStatus)
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            getWindow().setBackgroundDrawable(null);

            BaseMenuFragment newFragment;

            AppConfig config = AppConfig.getInstance(this);

            // 100 selects PhoneMenuFragment, 101 selects TabletMenuFragment, and any other value,
            // including a missing one, selects PhoneMenuFragment2.
            int style = config.getInt(1, 1, 6);

            switch (style)
            {
                case 100:
                    newFragment = new PhoneMenuFragment();
                    break;
                case 101:
                    newFragment = new TabletMenuFragment();
                    break;
                default:
                    newFragment = new PhoneMenuFragment2();
                    break;
            }

            // place the menu fragment in the holder
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // onBackPressed finds the menu by this tag, so the tag must stay the same in both
            // places.
            transaction.add(R.id.fragment_holder, newFragment, "MenuFragment");
            transaction.commit();
        }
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

            // No enter animations (0); the outgoing fragment fades, both when replaced and when
            // popped.
            transaction.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);

            // replace also removes the menu fragment from the holder, so without a back stack
            // entry back cannot bring it back.
            transaction.replace(R.id.fragment_holder, fragment);

            if(addToBackStack){
                transaction.addToBackStack(null);
            }

            transaction.commit();
        }
        catch (Exception ex)
        {
            // A failed transaction, such as a commit after state was saved, which throws
            // IllegalStateException, is only logged and the holder keeps its current page.
            Log.i("WELVAVAN", "ChangeFragment: " + ex.getMessage());
        }
    }


    @Override
    public Context getHostContext()
    {
        return this;
    }

    @Override
    public void onInitialized()
    {

    }
}
