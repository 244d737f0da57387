package au.com.welvavan.evie.TabletUI;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.fragments.MappingFragment;

/**
 * The map screen of the tablet layout: in landscape like the rest of it, with the status bar kept
 * opaque, it shows the module's map (extras "templateId", "moduleId") in the holder.
 */
public class TabletMappingActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_holder);

        // After a re-creation the fragment manager brings the map back by itself.
        if (savedInstanceState == null)
        {
            MappingFragment frag = new MappingFragment();
            frag.setIds(getIntent().getIntExtra("templateId", 0), getIntent().getIntExtra("moduleId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, frag).commit();
        }
    }
}
