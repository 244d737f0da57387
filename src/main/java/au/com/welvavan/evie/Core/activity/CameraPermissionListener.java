/*
 * Requests the CAMERA permission for the activity when the dialog button is pressed. Request code
 * 5 is delivered to the activity's onRequestPermissionsResult, not to a fragment.
 */
package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class CameraPermissionListener implements DialogInterface.OnClickListener {
    final BaseActivity owner;

    CameraPermissionListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                owner,
                new String[] { Manifest.permission.CAMERA },
                5);
    }
}
