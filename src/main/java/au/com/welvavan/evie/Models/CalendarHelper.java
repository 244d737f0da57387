/*
 * Filters event list items by date strings looked up in AppConfig, and adds a session or event to
 * the device calendar. The filters compare dates as strings, so they hold only when every date
 * uses the same zero-padded year-month-day layout. addEventToCalendar builds start and end times
 * from the item's stored text, inserts an event through the calendar content provider and opens it
 * in a viewer. Any failure on that path ends in a short error toast.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarHelper {

    //--------------------------------------------------------------------------------------------
    // FILTER EVENTS AFTER DATE
    //--------------------------------------------------------------------------------------------
    // Filters out items that end before the provided date.
    //--------------------------------------------------------------------------------------------
    public static ArrayList<ListItem> filterEventsAfter(EventDate after, ArrayList<ListItem> items, AppConfig config){

        String date = after.toString();
        ArrayList<ListItem> list = new ArrayList<ListItem>();

        for (ListItem item : items){

            String endDate = config.getText(item.getTemplateId(), item.getModuleId(), EventDetailsFormatter.END_DATE);
            // Inclusive, so an event ending on the given date itself is kept; the output keeps the
            // input order.
            if (endDate.compareTo(date) >= 0){
                list.add(item);
            }
        }
        return list;
    }

    //--------------------------------------------------------------------------------------------
    // FILTER EVENTS BETWEEN DATES
    //--------------------------------------------------------------------------------------------
    // Collates a list of all items overlapping a start and end date
    //--------------------------------------------------------------------------------------------
    public static ArrayList<ListItem> filterEventsBetween(
            String fromDate,
            String toDate,
            ArrayList<ListItem> items,
            AppConfig config
    ){
        ArrayList<ListItem> list = new ArrayList<ListItem>();

        for (ListItem item : items) {
            String eventFrom = config.getText(item.getTemplateId(), item.getModuleId(), EventDetailsFormatter.START_DATE);
            String eventTo = config.getText(item.getTemplateId(), item.getModuleId(), EventDetailsFormatter.END_DATE);

            // Inclusive overlap test: an event ending exactly on fromDate is kept, and one
            // starting after toDate is dropped.
            if (eventFrom.compareTo(toDate) <= 0 && eventTo.compareTo(fromDate) >= 0) {
                list.add(item);
            }
        }

        return list;
    }

    //--------------------------------------------------------------------------------------------
    // ADD EVENT TO CALENDAR
    //--------------------------------------------------------------------------------------------
    public static void addEventToCalendar(final Context context, final int templateId, final int moduleId){

        AppConfig config = AppConfig.getInstance(context);
        // Both default to now. A template other than session or event leaves them there, giving a
        // zero-length event, and Calendar.set below leaves seconds and milliseconds at their
        // current values.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        try {
            if (templateId == BookmarkStore.SESSION_TEMPLATE) {

                // The session's date comes from field 2 of the item that AccessChecker.findItem
                // returns for these ids, while its times come from the session's own fields.
                ListItem day = AccessChecker.findItem(context, templateId, moduleId);
                int[] dayDate = splitToInts(AppConfig.getInstance(context).getText(day.getTemplateId(), day.getModuleId(), 2), "-");
                int[] startTime = splitToInts(AppConfig.getInstance(context).getText(templateId, moduleId, EventDetailsFormatter.START_TIME), ":");
                int[] endTime = splitToInts(AppConfig.getInstance(context).getText(templateId, moduleId, EventDetailsFormatter.END_TIME), ":");

                // Calendar months count from 0, hence the minus one. Dates split into year, month
                // and day, and times into hour and minute, so 9:30 gives hour 9 and minute 30.
                start.set(dayDate[0], dayDate[1] - 1, dayDate[2], startTime[0], startTime[1]);
                end.set(dayDate[0], dayDate[1] - 1, dayDate[2], endTime[0], endTime[1]);

            } else if (templateId == BookmarkStore.EVENT_TEMPLATE) {

                int[] startArray = splitToInts(AppConfig.getInstance(context).getText(templateId, moduleId, EventDetailsFormatter.START_DATE), "-");
                int[] endArray = splitToInts(AppConfig.getInstance(context).getText(templateId, moduleId, EventDetailsFormatter.END_DATE), "-");

                // Events carry no times here, so both ends are set to 8:00 on their dates.
                start.set(startArray[0], startArray[1] - 1, startArray[2], 8, 0);
                end.set(endArray[0], endArray[1] - 1, endArray[2], 8, 0);
            }

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, AppConfig.getInstance(context).getText(templateId, moduleId, 1));
            // The event goes to calendar id 1 and is marked busy; the time zone text comes from
            // app config.
            values.put(CalendarContract.Events.CALENDAR_ID, 1L);
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, config.getText(1, 1, 12));

            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
                // The permission result is not acted upon; the insert is attempted regardless.
            }

            // The provider returns the new event's URI, which the view intent then opens.
            Uri eventUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(eventUri));

        } catch (Exception err){
            // Parse errors, date or time strings with too few parts, a missing item and failures
            // to insert or launch all end here.
            Log.e("Error", err.getMessage());
            Toast.makeText(context, "Unable to add event to calendar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits on a regex separator and parses every part; '-' and ':' have no special regex
     * meaning, so they split literally. A non-numeric part throws NumberFormatException, which the
     * caller here catches.
     */
    private static int[] splitToInts(String text, String separator){
        String[] array = text.split(separator);
        int[] out = new int[array.length];
        for(int i = 0; i < array.length; i++){
            out[i] = Integer.parseInt(array[i]);
        }
        return out;
    }


}
