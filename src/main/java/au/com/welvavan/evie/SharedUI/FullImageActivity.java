/*
 * Shows one image full screen in a TouchImageView with an optional caption. A non-empty "imageUrl"
 * extra is loaded through Picasso and takes precedence. Otherwise a local file path in "imageUri"
 * is decoded to at most 4096 by 4096, and a decode failure leaves the view empty.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Views.TouchImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FullImageActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background, only the layout draws behind the image.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.full_image_activity);

        TouchImageView fullImage = (TouchImageView) findViewById(R.id.full_image_view);
        String imageUrl = this.getIntent().getStringExtra("imageUrl");
        String imageUri = this.getIntent().getStringExtra("imageUri");
        String imageDesc = this.getIntent().getStringExtra("imageDesc");

        // Asks for a garbage collection before a possibly large bitmap is loaded; the VM may
        // ignore it.
        System.gc();
        if(imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).into(fullImage);
        } else if(imageUri != null && !TextUtils.isEmpty(imageUri)) {
            try {
                fullImage.setImageBitmap(BitmapLoader.decodeBitmap(this, Uri.fromFile(new File(imageUri)), 4096f, 4096f, 0));
            } catch (Exception ex) {
            }
        }
        // The caption view becomes visible only for a non-empty description.
        if(imageDesc!=null && !TextUtils.isEmpty(imageDesc)) {
            TextView descView = (TextView) findViewById(R.id.full_image_desc);
            descView.setVisibility(View.VISIBLE);
            descView.setText(imageDesc);
        }
    }
}
