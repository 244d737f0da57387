package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

import com.squareup.picasso.Picasso;

/**
 * Celebrates an achievement (extra "moduleId", a template 236 module): its badge grows in over a
 * turning star burst, with its name and description below. A tap closes it once the animation
 * has played.
 */
public class CorePageAchievementOverlay extends Activity {

    View baseView;
    View iconView;
    View starsView;
    boolean canDismiss = false;
    private final Handler handler = new Handler();

    boolean isLargeScreen() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /** Plays the entry animation; taps close the overlay from when it has finished. */
    void animateIn() {
        handler.post(new OverlayAnimationRunnable(this));
        findViewById(R.id.achievement_text_box).animate().alpha(1f).setStartDelay(700).setDuration(400).start();
        handler.postDelayed(new OverlayShowRunnable(this), 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement_overlay);

        baseView = findViewById(R.id.achievement_base);
        iconView = findViewById(R.id.achievement_icon);
        starsView = findViewById(R.id.achievement_stars);

        int moduleId = getIntent().getIntExtra("moduleId", 0);
        AppConfig config = AppConfig.getInstance(this);
        ((TextView) findViewById(R.id.achievement_title)).setText(config.getText(236, moduleId, 5));
        ((TextView) findViewById(R.id.achievement_text)).setText(config.getText(236, moduleId, 6));
        String icon = config.getImage(236, moduleId, 1);
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(this).load(AppConstants.IMAGE_BASE_URL + icon).placeholder(R.drawable.achievement_icon).into((ImageView) iconView);
        }

        findViewById(R.id.achievement_root).setOnClickListener(new OverlayDismissListener(this));
        // The views are sized from the window once it is laid out; the animation starts then.
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(this));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
