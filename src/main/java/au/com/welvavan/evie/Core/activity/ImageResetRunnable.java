package au.com.welvavan.evie.Core.activity;

import android.widget.ImageView;

import au.com.welvavan.HarveyNorman16.R;

/**
 * Ends the flash started by flashNoDataImage by putting the plain empty-state image back.
 */
class ImageResetRunnable implements Runnable {
    final ModuleFragment owner;
    final ImageView imageView;

    ImageResetRunnable(ModuleFragment owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void run() { imageView.setImageResource(R.drawable.no_data); }
}
