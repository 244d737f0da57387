/*
 * Opens a MappingFragment for the template and module ids in the launching intent's extras, inside
 * the fragment_holder layout. On phones with KitKat or later, the window draws under a translucent
 * status bar, so the holder is painted with config colour 8 and padded down by the status bar
 * height. Tablets and older versions get zero padding.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.fragments.MappingFragment;

// handles the intent for launching the map fragment, then plonks it in a holder
public class PhoneMappingActivity extends FragmentActivity
{
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_holder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if(!getResources().getBoolean(R.bool.is_tablet))
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                findViewById(R.id.fragment_holder_main).setBackgroundColor(AppConfig.getInstance(this).getColor(8));
                findViewById(R.id.fragment_holder_main).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
            }
            else
            {
                findViewById(R.id.fragment_holder_main).setPadding(0, 0, 0, 0);
            }
        }
        else
        {
            findViewById(R.id.fragment_holder_main).setPadding(0, 0, 0, 0);
        }

        // The intent must carry extras; getInt yields 0 for a key that is absent.
        Bundle b = this.getIntent().getExtras();

        MappingFragment frag = new MappingFragment();
        frag.setIds(b.getInt("templateId"), b.getInt("moduleId"));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_holder, frag);
        transaction.commit();
    }
}
