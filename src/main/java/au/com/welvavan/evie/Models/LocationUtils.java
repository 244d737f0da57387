package au.com.welvavan.evie.Models;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import au.com.welvavan.HarveyNorman16.R;

/** The device's position for pages that may attach it (feedback), and the permission it needs. */
public final class LocationUtils {

    public static final int REQUEST_LOCATION = 7;

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationUtils() {
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is already granted. Otherwise it asks for it (explaining first when
     * the user has refused before) and returns false; the answer reaches the activity's
     * onRequestPermissionsResult, and a refusal of the explanation goes straight to the callback
     * as a denial.
     */
    public static boolean checkLocationPermission(final Activity activity, final ActivityCompat.OnRequestPermissionsResultCallback callback) {
        if (hasLocationPermission(activity)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.location_permission_reason)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_LOCATION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onRequestPermissionsResult(REQUEST_LOCATION, PERMISSIONS,
                                    new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_LOCATION);
        }
        return false;
    }

    /**
     * Puts the most recent known position (latitude, longitude) into {@code latLng}; false when
     * no provider knows one or the permission is missing.
     */
    public static boolean getLastLocation(Context context, double[] latLng) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !hasLocationPermission(context)) {
            return false;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // this provider needs the fine permission, which was not given
            }
        }
        if (best == null) {
            return false;
        }
        latLng[0] = best.getLatitude();
        latLng[1] = best.getLongitude();
        return true;
    }
}
