/*
 * Shows a short toast with the calendar-unavailable string when the user declines the permission
 * rationale. It reaches the fragment through the chain parent.parent.owner.
 */
package au.com.welvavan.evie.Core.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;

class CalendarDenyListener implements DialogInterface.OnClickListener {
    final CalendarPermissionClickListener parent;
    CalendarDenyListener(CalendarPermissionClickListener parent) { this.parent = parent; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(parent.parent.owner.getContext(), parent.parent.owner.getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
    }
}
