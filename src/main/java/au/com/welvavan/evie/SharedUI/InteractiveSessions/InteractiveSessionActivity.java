package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.Page.InteractiveSessionsPage;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Models.DisplayUtils;

/**
 * The interactive sessions on a screen of their own (page type 523, extras "templateId" and
 * "moduleId"): it opens on the sessions page of that module, and the pages opened from there
 * take its place in the holder until back returns.
 */
public class InteractiveSessionActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);

        // The sessions page puts its app bar under the status bar, which it draws behind.
        if (DisplayUtils.isTranslucentStatusSupported())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // After a re-creation the fragment manager brings the pages back by itself.
        if (savedInstanceState == null)
        {
            int templateId = getIntent().getIntExtra("templateId", 0);
            ModuleInfo layout = DocumentRouter.loadLayout(this, templateId);
            if (layout == null)
            {
                layout = DocumentRouter.newDefaultLayout();
            }
            InteractiveSessionsPage page = new InteractiveSessionsPage();
            page.setLayout(layout, getIntent().getIntExtra("moduleId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, page).commit();
        }
    }

    @Override
    public void addPage(Fragment fragment, int position, Boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);
        transaction.replace(R.id.fragment_holder, fragment);
        if (addToBackStack)
        {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public boolean hasTabletLayout()
    {
        return false;
    }

    @Override
    public Context getHostContext()
    {
        return this;
    }

    @Override
    public void onInitialized()
    {
        // Started from a host that has loaded the project already; nothing here waits for it.
    }
}
