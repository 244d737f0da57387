/*
 * Asks for WRITE_CALENDAR again after the rationale. It uses request code 16, the same as
 * CalendarPermissionClickListener's direct request, so both paths report under one code.
 */
package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.content.DialogInterface;

class CalendarRetryListener implements DialogInterface.OnClickListener {
    final CalendarPermissionClickListener parent;
    CalendarRetryListener(CalendarPermissionClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.parent.owner.requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 16);
    }
}
