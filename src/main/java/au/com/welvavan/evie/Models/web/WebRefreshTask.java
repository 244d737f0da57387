package au.com.welvavan.evie.Models.web;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Makes a refresh icon reload its web view: a tap spins the icon once and reloads the page, or
 * hands the refresh to the handler when there is one.
 */
public class WebRefreshTask implements View.OnClickListener {

    final WebView webView;
    final ImageView icon;
    final WebHandler handler;

    public WebRefreshTask(Context context, WebView webView, ImageView icon, WebHandler handler) {
        this.webView = webView;
        this.icon = icon;
        this.handler = handler;
        icon.setOnClickListener(this);
        icon.setContentDescription("Refresh");
    }

    @Override
    public void onClick(View v) {
        RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(500);
        icon.startAnimation(spin);
        if (handler != null) {
            handler.onRefresh(webView);
        } else {
            webView.reload();
        }
    }
}
