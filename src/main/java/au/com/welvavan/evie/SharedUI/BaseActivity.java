package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;

/**
 * Base of the comment and status composers: picks a photo to attach and runs the preview panel
 * (image_selector) that a subclass builds in onImageSelected, whose buttons turn the photo left or
 * right or take it off again.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    static final int REQUEST_PICK_IMAGE = 7001;

    Uri selectedImageUri;
    /** Degrees the attached photo is turned by when it is uploaded: 0, 90, 180 or 270. */
    int rotation;
    RelativeLayout imageSelectorLayout;
    ImageView imageView;

    /**
     * Shows the picked photo in a preview panel and keeps its address for the upload.
     */
    protected abstract void onImageSelected(Uri imageUri);

    /** Resources only, so it may be asked before onCreate. */
    boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /** Opens the system's picker for one image; the choice comes back to onImageSelected. */
    void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A photo picked again replaces the one shown.
            clearSelectedImage();
            onImageSelected(data.getData());
        }
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Takes the preview panel away; nothing is attached any more. */
    void clearSelectedImage() {
        if (imageSelectorLayout != null && imageSelectorLayout.getParent() != null) {
            ((ViewGroup) imageSelectorLayout.getParent()).removeView(imageSelectorLayout);
        }
        imageSelectorLayout = null;
        imageView = null;
        selectedImageUri = null;
        rotation = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_select_left) {
            rotation = (rotation + 270) % 360;
        } else if (id == R.id.image_select_right) {
            rotation = (rotation + 90) % 360;
        } else if (id == R.id.image_select_remove) {
            clearSelectedImage();
            return;
        }
        if (imageView != null) {
            imageView.setRotation(rotation);
        }
    }
}
