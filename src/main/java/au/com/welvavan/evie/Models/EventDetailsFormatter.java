package au.com.welvavan.evie.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for event details: times and dates of sessions and events, and weather values. Sessions
 * keep their start and end times in fields 100 and 101 ("HH:mm"); events keep their first and last
 * days in fields 102 and 103 ("yyyy-MM-dd").
 */
public class EventDetailsFormatter {

    static final int START_TIME = 100;
    static final int END_TIME = 101;
    static final int START_DATE = 102;
    static final int END_DATE = 103;

    /** Whether the item has a time or a date that can go into a calendar. */
    public static boolean hasSchedule(AppConfig config, int templateId, int moduleId) {
        return config.getText(templateId, moduleId, START_TIME).trim().length() > 0
                || config.getText(templateId, moduleId, START_DATE).trim().length() > 0;
    }

    /**
     * When the item takes place: "9:00 - 10:30" from its times, or else its date range; "" when it
     * has neither.
     */
    public static String formatTime(int templateId, int moduleId, AppConfig config) {
        String start = config.getText(templateId, moduleId, START_TIME);
        if (start.trim().length() > 0) {
            return formatSessionTime(start, config.getText(templateId, moduleId, END_TIME));
        }
        String from = config.getText(templateId, moduleId, START_DATE);
        if (from.trim().length() > 0) {
            return EventDate.formatRange(from, config.getText(templateId, moduleId, END_DATE));
        }
        return "";
    }

    /** "9:00 - 10:30" from "09:00" and "10:30"; only the start when there is no end. */
    public static String formatSessionTime(String startTime, String endTime) {
        String start = formatClock(startTime);
        String end = formatClock(endTime);
        if (end.length() == 0) {
            return start;
        }
        return start.length() == 0 ? end : start + " - " + end;
    }

    /**
     * A data date ("yyyy-MM-dd", with " HH:mm" after it when withTime) as "Tuesday 12 March 2024",
     * with ", 9:00" when withTime. Text that is not a date is shown as it is.
     */
    public static String formatDate(String value, boolean withTime) {
        Date date = EventDate.parse(value);
        if (date == null) {
            return value;
        }
        String text = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(date);
        if (withTime) {
            String time = value.trim().substring(EventDate.DATA_FORMAT.length()).trim();
            if (time.length() > 0) {
                text += ", " + formatClock(time);
            }
        }
        return text;
    }

    /** A temperature as whole degrees: "21.6" gives "22°". */
    public static String formatTemperature(String value) {
        try {
            return Math.round(Double.parseDouble(value.trim())) + "\u00B0";
        } catch (NumberFormatException e) {
            return value + "\u00B0";
        }
    }

    /** A fraction as a percentage: 0.65 gives "65%". */
    public static String formatPercent(double fraction) {
        return Math.round(fraction * 100) + "%";
    }

    /** The icon file for a forecast's icon name: "partly-cloudy-day" gives "weather_partly_cloudy_day.png". */
    public static String getWeatherIcon(String icon) {
        if (icon == null || icon.trim().length() == 0) {
            return "";
        }
        return "weather_" + icon.trim().toLowerCase(Locale.ENGLISH).replace('-', '_') + ".png";
    }

    /** "09:00" or "09:00:00" as "9:00"; other text unchanged. */
    static String formatClock(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        if (value.length() < 4) {
            return value;
        }
        try {
            SimpleDateFormat data = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            data.setLenient(false);
            return new SimpleDateFormat("H:mm", Locale.ENGLISH).format(data.parse(value.length() > 5 ? value.substring(0, 5) : value));
        } catch (ParseException e) {
            return value;
        }
    }
}
