/*
 * Passes taps on the empty-state image to the owning fragment's flashNoDataImage, using the image
 * stored at construction rather than the tapped view.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * A tap on the empty-state image flashes it.
 */
class NoDataClickListener implements View.OnClickListener {
    final ModuleFragment owner;
    final ImageView imageView;

    NoDataClickListener(ModuleFragment owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) { owner.flashNoDataImage(imageView); }
}
