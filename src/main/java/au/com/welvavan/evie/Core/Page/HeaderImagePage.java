/*
 * Lets the user pick and upload a header image from a web page. prepareState schedules
 * HeaderImageReloadTask, which loads the page into the web view; an event from that page reaches
 * onPageEvent, which asks the activity's PageController to pick an image. The chosen bitmap is
 * previewed in the header and uploaded with the profile id, with ImageUploadResponseHandler
 * reporting the result. A page update that carries an image name then loads the uploaded image
 * into the header.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.activity.WebPageFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.PhotoLoadTask;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.controller.PageCallback;
import au.com.welvavan.evie.Models.controller.PageController;
import au.com.welvavan.evie.Models.network.FileUploader;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderImagePage extends WebPageFragment implements PageCallback {
    /**
     * It is created without a looper argument, so it posts to the looper of the thread that
     * creates the page.
     */
    final Handler handler = new Handler();

    private void pickHeaderImage() {
        PageController controller = ((BaseActivity) getActivity()).getPresenter(this);
        // The controller's loading state is switched on before the picker opens.
        controller.setLoading(true);
        controller.pickImage();
    }

    @Override
    public void prepareState() {
        // schedule a reload in 300ms
        handler.postDelayed(new HeaderImageReloadTask(this), 300);
    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        // The local preview appears before the upload starts, so the header changes without
        // waiting for the server.
        showPreview(bitmap);
        AppConfig config = AppConfig.getInstance(getActivity());
        showLoading();

        FileUploader.upload(AppConstants.IMAGE_UPLOAD_PATH, bitmap, config.apiUrl, ProfileStore.getProfileId(getActivity()), new ImageUploadResponseHandler(this));
    }

    @Override
    public void onUriSelected(Uri uri) {
    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerView, ScalableImageView imageView, int height) {
        // The header always starts from the generic drawable; a previewed or uploaded image
        // replaces it later.
        imageView.setImageResource(R.drawable.header_generic_2);
    }

    @Override
    public void onPageUpdate(JSONObject response) {
        try {
            // getString throws when "image" is absent, and that error is logged. An empty name
            // leaves the header unchanged.
            String imageName = response.getString("image");
            if (!TextUtils.isEmpty(imageName)) {
                showUploadedImage(imageName);
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    protected void setupSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        addSimpleSubheader(config.getLabel(58));
    }

    public void showPreview(Bitmap bitmap) {
        // The preview is shown only when the header view is an ImageView.
        if (headerView instanceof ImageView) {
            PhotoLoadTask photoLoad = new PhotoLoadTask(getActivity(), (ImageView) headerView, bitmap);
            photoLoad.execute();
        }
    }

    @Override
    public void onPageEvent(JSONObject script) {
        pickHeaderImage();
    }

    public void showUploadedImage(String imageName) {
        if (headerView instanceof ImageView) {
            PhotoLoadTask photoLoad = new PhotoLoadTask(getActivity(), AppConfig.getInstance(getActivity()).getImageBaseUrl(), imageName, (ImageView) headerView, false);
            // The shared thread pool lets this load run without queueing behind other AsyncTasks
            // on the default serial executor.
            photoLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
