/*
 * Composer for a new status post that expands out of the view the user tapped. onCreate places a
 * hidden starter layout over the launching view's bounds from the "shared" extras and posts
 * ExpandStatusRunnable after 200ms with the touch point. postStatus sends text-only posts as JSON
 * through PostStatusTask, and posts with an image as an immediate multipart upload. Both use
 * reference ids of zero, which CommentActivity treats as a status thread. isSending makes
 * postStatus return early once a request has started.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ContextHelper;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.network.FileUploader;
import au.com.welvavan.evie.Views.CircleButtonView;

import org.json.JSONObject;

public class PostStatusActivity extends BaseActivity {

    boolean isSending = false;
    ContextHelper contextHelper;

    /**
     * Unlike the comment screen, an image post is uploaded at once, without a delay. Empty text is
     * allowed only when an image is selected.
     */
    void postStatus(String strComment) {

        if(isSending) {
            return;
        }

        if(selectedImageUri != null) {
            postStatusDirect(strComment);
        } else {
            if (TextUtils.isEmpty(strComment)) {
                return;
            }

            isSending = true;
            try {
                JSONObject postParams = AppConfig.createRequest(this);
                // Zero reference ids mark the post as a status rather than a comment on an item.
                postParams.put("refTemplateId", 0);
                postParams.put("refModuleId", 0);
                postParams.put("text", strComment);

                showLoading();

                PostStatusTask task = new PostStatusTask(this, AppConstants.POST_COMMENT_URL);
                task.execute(postParams);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows the loading overlay, marks the activity as sending, and uploads text and image with
     * the current rotation and 1024 by 1024 limits; UploadStatusCallback receives the result.
     */
    private void postStatusDirect(String strStatus) {

        try {
            com.loopj.android.http.RequestParams params = AppConfig.createRequestParams(this);
            params.put("refTemplateId", 0);
            params.put("refModuleId", 0);
            params.put("text", strStatus);

            showLoading();

            this.isSending = true;
            FileUploader.upload(this, AppConstants.UPLOAD_COMMENT_URL, selectedImageUri, params, rotation, 1024f, 1024f, new UploadStatusCallback(this));
        } catch (Exception ex) {

        }

    }

    final void onStatusPosted() {
    }

    final void onStatusFailed() {
        // The loading overlay goes so the text can be sent again.
        findViewById(R.id.comment_loading).setVisibility(View.GONE);
        // The message is the same configured error label used by the comment screen's error
        // dialog.
        Toast.makeText(this, AppConfig.getInstance(this).getLabel(54), Toast.LENGTH_LONG).show();
    }

    private void showLoading() {
        View sending = findViewById(R.id.comment_loading);
        sending.setBackgroundColor(AppConfig.getInstance(this).getColor(29));
        View sendButton = findViewById(R.id.comment_send);
        // Centre of the send button in parent coordinates, for example top 40 and height 60 give y
        // = 70.
        int x = sendButton.getLeft() + sendButton.getWidth() / 2;
        int y = sendButton.getTop() + sendButton.getHeight() / 2;
        // Reveal the loading overlay from the centre of the send button
        DisplayUtils.revealFrom(sending, x, y);
    }

    /**
     * Sets the shared feedRefreshState to 1 at once, then runs MarkFeedRefreshRunnable one second
     * later on this thread's looper.
     */
    final void markFeedRefresh() {
        AppConfig.getInstance(this).feedRefreshState = 1;
        new Handler().postDelayed(new MarkFeedRefreshRunnable(this), 1000);
    }

    @Override
    protected void onImageSelected(Uri imageUri) {

        imageSelectorLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector_bottom, null);

        int imgHeight = DisplayUtils.dpToPx(170, this);

        RelativeLayout.LayoutParams imageSelectorLp = new RelativeLayout.LayoutParams(findViewById(R.id.comment_bottom).getWidth(),
                imgHeight);
        imageSelectorLp.addRule(RelativeLayout.BELOW, R.id.comment_bottom);
        imageSelectorLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.comment_bottom);
        imageSelectorLayout.setLayoutParams(imageSelectorLp);
        ((RelativeLayout) findViewById(R.id.new_status_holder)).addView(imageSelectorLayout);


        AppConfig ac = AppConfig.getInstance(this);
        int darkTextColor = ac.getColor(29);

        ImageView imgSelectLeft = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_left);
        imgSelectLeft.setOnClickListener(this);
        imgSelectLeft.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.rotate_left, darkTextColor));

        ImageView imgSelectRight = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_right);
        imgSelectRight.setOnClickListener(this);
        imgSelectRight.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.rotate_right, darkTextColor));

        ImageView imgSelectedRemove = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_remove);
        imgSelectedRemove.setOnClickListener(this);
        imgSelectedRemove.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.remove, darkTextColor));

        imageView = (ImageView) imageSelectorLayout.findViewById(R.id.image_image);
        rotation = 0;
        int statusImageSize = DisplayUtils.dpToPx(120, this);
        try {
            // A decode failure is ignored and leaves the preview blank, but the URI below is still
            // stored and would be uploaded.
            Bitmap bmp = BitmapLoader.decodeBitmap(this, imageUri, statusImageSize, statusImageSize, 0);
            imageView.setImageBitmap(bmp);
        } catch (Exception ex) {

        }
        selectedImageUri = imageUri;
        imageSelectorLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new ShowStatusImageSelectorRunnable(this), 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int statusBarHeight = 0;
        // getIdentifier returns 0 when the system has no such dimension, leaving the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // On phones the status bar is translucent, so its height is not subtracted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getResources().getBoolean(R.bool.is_tablet)) {
            // Needs API 19 or later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = 0;
        }

        setContentView(R.layout.new_status_activity);

        Intent intent = this.getIntent();
        // Missing extras default to 0, which places the starter layout at the top-left with zero
        // width.
        int origin_x = intent.getIntExtra("sharedX", 0);
        int origin_y = intent.getIntExtra("sharedY", 0);
        int origin_width = intent.getIntExtra("sharedW", 0);
        int origin_height = intent.getIntExtra("sharedH", 0);

        int touchX = intent.getIntExtra("touchX", 0);
        int touchY = intent.getIntExtra("touchY", 0);

        RelativeLayout starterLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_feed_post_status, null);
        EditText commentText = (EditText) starterLayout.findViewById(R.id.comment_text);
        commentText.setHint(AppConfig.getInstance(this).getLabel(80));
        // Kept hidden until ExpandStatusRunnable takes over after 200ms.
        starterLayout.setVisibility(View.INVISIBLE);

        // Place the starter layout so its bottom lines up with the bottom of the shared view
        RelativeLayout.LayoutParams startlp = new RelativeLayout.LayoutParams(origin_width, DisplayUtils.dpToPx(100, this));
        // With origin_y 500, a 24px status bar, origin_height 120 and 100dp = 300px, the top is
        // 500 - 24 - 180 = 296, so the bottom is 596, matching the shared view's bottom of 620
        // minus the status bar.
        startlp.setMargins(origin_x, origin_y - statusBarHeight - (DisplayUtils.dpToPx(100, this) - origin_height), 0, 0);
        starterLayout.setLayoutParams(startlp);
        starterLayout.setBackgroundColor(Color.WHITE);

        ((RelativeLayout) findViewById(R.id.new_status_holder)).addView(starterLayout);

        new Handler().postDelayed(new ExpandStatusRunnable(this, starterLayout, touchX, touchY), 200);

        CircleButtonView sendButton = (CircleButtonView) findViewById(R.id.comment_send);
        sendButton.setClickable(true);
        // The send button posts the text and the photo button starts image selection through
        // dedicated listener classes that are given this activity.
        sendButton.setOnClickListener(new SendStatusClickListener(this));
        findViewById(R.id.comment_pic).setOnClickListener(new AttachStatusPhotoClickListener(this));

        contextHelper = new ContextHelper(this);
    }
}
