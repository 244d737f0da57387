package au.com.welvavan.evie.Core.Page;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Passes the answer to the feedback form's location request back to the form.
 */
class LocationCallback implements ActivityCompat.OnRequestPermissionsResultCallback {
    final FeedbackPage page;

    LocationCallback(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (page.getActivity() != null) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
