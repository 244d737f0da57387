/*
 * Handles Yes on the add-to-calendar dialog by making sure WRITE_CALENDAR is granted before adding
 * the event.
 */
package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Views.MessageDialog;

class CalendarPermissionClickListener implements View.OnClickListener {
    final BookmarkClickListener parent;
    final MessageDialog dialog;

    CalendarPermissionClickListener(BookmarkClickListener parent, MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The question dialog closes first, so it never sits under the rationale or the system
        // permission prompt.
        dialog.dismiss();
        if (ActivityCompat.checkSelfPermission(parent.owner.getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // After an earlier refusal the rationale dialog explains the need. Its buttons go to
            // CalendarRetryListener and CalendarDenyListener.
            if (parent.owner.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                new AlertDialog.Builder(parent.owner.getContext())
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_calendar)
                        .setPositiveButton(R.string.permission_yes, new CalendarRetryListener(this))
                        .setNegativeButton(R.string.permission_no, new CalendarDenyListener(this))
                        .create()
                        .show();
            } else {
                // Request code 16 is delivered to the fragment's onRequestPermissionsResult; no
                // event is added on this path here.
                parent.owner.requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 16);
            }
        } else {
            // With the permission already held, the event for this template and module is added at
            // once.
            CalendarHelper.addEventToCalendar(parent.owner.getContext(), parent.owner.getTemplateId(), parent.owner.getModuleId());
        }
    }
}
