package au.com.welvavan.evie.Models.controller;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the image the user picked through a PageController.
 */
public interface PageCallback {

    /** The picked image, decoded; only when the controller was set to load bitmaps. */
    void onBitmapSelected(Bitmap bitmap);

    /** The picked image's address. */
    void onUriSelected(Uri uri);
}
