package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads server images into views with Picasso, and tints bundled icons. An image given by name
 * is taken from the image folder of the server; a full address is used as it is.
 */
public class ImageLoader {

    private final Context context;
    public boolean fadeInEnabled;

    public ImageLoader(Context context, boolean fadeInEnabled) {
        this.context = context;
        this.fadeInEnabled = fadeInEnabled;
    }

    public void load(String image, ImageView view) {
        load(context, view, image, fadeInEnabled);
    }

    public static void load(Context context, ImageView view, String image, boolean fadeIn) {
        if (image == null || image.length() == 0) {
            return;
        }
        String url = image.contains("://") ? image : AppConstants.IMAGE_BASE_URL + image;
        RequestCreator request = Picasso.with(context).load(url);
        if (!fadeIn) {
            request.noFade();
        }
        request.into(view);
    }

    /** The drawable drawn in one colour, keeping its shape (alpha). */
    public static Bitmap getTintedBitmap(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
