package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows a photo in an image view: either a server image (base address + name, or its "t_"
 * thumbnail) or a bitmap already in hand. The photo is fetched and scaled down to the screen width
 * off the UI thread, then faded in.
 */
public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final Context context;
    private final ImageView target;
    private final String url;
    private final Bitmap bitmap;

    public PhotoLoadTask(Context context, String baseUrl, String image, ImageView target, boolean thumbnail) {
        this.context = context;
        this.target = target;
        this.url = baseUrl + (thumbnail ? "t_" : "") + image;
        this.bitmap = null;
    }

    public PhotoLoadTask(Context context, ImageView target, Bitmap bitmap) {
        this.context = context;
        this.target = target;
        this.url = null;
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap photo = bitmap;
        if (photo == null) {
            try {
                photo = Picasso.with(context).load(url).get();
            } catch (Exception e) {
                return null;
            }
        }
        if (photo == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (maxWidth > 0 && photo.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round(photo.getHeight() * (float) maxWidth / photo.getWidth()));
            photo = Bitmap.createScaledBitmap(photo, maxWidth, height, true);
        }
        return photo;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            return;
        }
        target.setImageBitmap(result);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        target.startAnimation(fadeIn);
    }
}
