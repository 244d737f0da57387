/*
 * Builds the header view once from sessions_header and keeps its two text views. The page places
 * the view and feeds scroll offsets into setParallaxOffset, which records the offset and fades
 * both texts. Background and text colours are read from AppConfig only when the header is built.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Views.HeaderView;

/**
 * The header of the interactive sessions page: the event's title and a subtitle on the project's
 * colour, with room above them for the status bar and the page's 56dp app bar.
 */
public class SessionsHeader implements HeaderView {

    private final View view;
    private final TextView titleView;
    private final TextView subtitleView;
    private int parallaxOffset;

    public SessionsHeader(Context context, RelativeLayout.LayoutParams params) {
        view = LayoutInflater.from(context).inflate(R.layout.sessions_header, null);
        view.setLayoutParams(params);
        AppConfig config = AppConfig.getInstance(context);
        view.setBackgroundColor(config.getColor(8));
        // Top padding is 56 + 8 = 64dp, plus the status bar height when translucent status is
        // supported; without it the padding is just the 64dp.
        int top = DisplayUtils.dpToPx(56 + 8, context)
                + (DisplayUtils.isTranslucentStatusSupported() ? DisplayUtils.getStatusBarHeight(context) : 0);
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        titleView = (TextView) view.findViewById(R.id.sh_title);
        subtitleView = (TextView) view.findViewById(R.id.sh_subtitle);
        titleView.setTextColor(config.getColor(10));
        subtitleView.setTextColor(config.getColor(10));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // An empty or null subtitle is set GONE, not INVISIBLE, so the blank line takes no space.
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getParallaxOffset() {
        return parallaxOffset;
    }

    /** The texts fade out as the page scrolls the header away. */
    @Override
    public void setParallaxOffset(int offset) {
        parallaxOffset = offset;
        // Before layout the height is 0; the floor of 1 avoids dividing by zero, so any positive
        // offset then fades the texts straight out.
        float height = Math.max(1, view.getHeight());
        // Alpha falls linearly with the offset and stops at 0: with a 200px header an offset of 50
        // gives 0.75, and 200 or more gives 0.
        float alpha = Math.max(0f, 1f - offset / height);
        titleView.setAlpha(alpha);
        subtitleView.setAlpha(alpha);
    }
}
