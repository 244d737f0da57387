package au.com.welvavan.evie.Models.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Models.BitmapLoader;

/**
 * Lets the user pick an image from the phone for a page. The activity forwards its permission and
 * activity results here. The picked image's address goes to the callback; with setLoading(true)
 * the image is also decoded (at most 1024 pixels a side) and handed over as a bitmap.
 */
public class PageController {

    static final int REQUEST_PICK_IMAGE = 301;
    static final int REQUEST_READ_PERMISSION = 302;
    static final float MAX_SIZE = 1024f;

    final BaseActivity activity;
    final PageCallback callback;
    boolean loadBitmap;

    public PageController(BaseActivity activity, PageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Whether picked images are also decoded into a bitmap for the callback. */
    public void setLoading(boolean loadBitmap) {
        this.loadBitmap = loadBitmap;
    }

    /** Opens the image picker, asking first for leave to read images where the system needs it. */
    public void pickImage() {
        if (Build.VERSION.SDK_INT < 33
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Select an image"), REQUEST_PICK_IMAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            Toast.makeText(activity, "Permission is needed to choose an image", Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        callback.onUriSelected(uri);
        if (loadBitmap) {
            try {
                Bitmap bitmap = BitmapLoader.decodeBitmap(activity, uri, MAX_SIZE, MAX_SIZE, 0);
                callback.onBitmapSelected(bitmap);
            } catch (Exception e) {
                Toast.makeText(activity, "Unable to load the image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
