package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Models.content.ListItem;

/**
 * The schedule buttons of a dated item. Row 104 adds the item to the device calendar, asking for
 * the calendar permission first when needed (the answer reaches onRequestPermissionsResult, code
 * 16). Row 103 opens the schedule page, template 96, for the item, as action 108 does.
 */
class ActivityRowListener implements View.OnClickListener {
    final ModuleFragment owner;
    final int templateId;
    final int moduleId;
    final boolean addToCalendar;

    ActivityRowListener(ModuleFragment owner, int templateId, int moduleId, boolean addToCalendar) {
        this.owner = owner;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.addToCalendar = addToCalendar;
    }

    @Override
    public void onClick(View v) {
        if (!addToCalendar) {
            owner.submitAction(96, 0, new ListItem(moduleId, templateId));
        } else if (ActivityCompat.checkSelfPermission(owner.getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            CalendarHelper.addEventToCalendar(owner.getActivity(), templateId, moduleId);
        } else {
            owner.requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 16);
        }
    }
}
