package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import au.com.welvavan.evie.Models.BitmapLoader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Multipart uploads of an image with form fields. The image goes in the part "image" as a JPEG.
 */
public final class FileUploader {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private FileUploader() {
    }

    /**
     * Uploads the picked image, turned by rotation degrees and scaled to fit maxWidth x maxHeight,
     * with the given fields. A null image sends the fields alone.
     */
    public static void upload(Context context, String url, Uri image, RequestParams params, int rotation, float maxWidth, float maxHeight, ResponseHandlerInterface handler) throws IOException {
        if (image != null) {
            Bitmap bitmap = BitmapLoader.decodeBitmap(context, image, maxWidth, maxHeight, rotation);
            putImage(params, bitmap);
        }
        client.post(context, url, params, handler);
    }

    /** Uploads a profile image with the fields "apiUrl" and "profileId". */
    public static void upload(String url, Bitmap image, String apiUrl, String profileId, ResponseHandlerInterface handler) {
        RequestParams params = new RequestParams();
        params.put("apiUrl", apiUrl);
        params.put("profileId", profileId);
        putImage(params, image);
        client.post(url, params, handler);
    }

    private static void putImage(RequestParams params, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        params.put("image", new ByteArrayInputStream(out.toByteArray()), "image.jpg", "image/jpeg");
    }
}
