package au.com.welvavan.evie.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar day in the project's date format, "yyyy-MM-dd" (fields 102 and 103), which sorts as
 * text in date order.
 */
public class EventDate {

    static final String DATA_FORMAT = "yyyy-MM-dd";

    private final int year;
    private final int month;
    private final int day;

    /** month is 1 to 12. */
    public EventDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * A readable range of two data dates: "12 - 14 March 2024" in one month, "30 March - 2 April
     * 2024" in one year, both dates in full otherwise, one date when they are equal or the end is
     * empty. Text that is not a date is shown as it is.
     */
    public static String formatRange(String from, String to) {
        Date start = parse(from);
        Date end = parse(to);
        if (start == null) {
            return to == null || to.length() == 0 ? from : from + " - " + to;
        }
        SimpleDateFormat full = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        if (end == null || end.equals(start)) {
            return full.format(start);
        }
        Calendar a = Calendar.getInstance();
        a.setTime(start);
        Calendar b = Calendar.getInstance();
        b.setTime(end);
        String first;
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
            first = full.format(start);
        } else if (a.get(Calendar.MONTH) != b.get(Calendar.MONTH)) {
            first = new SimpleDateFormat("d MMMM", Locale.getDefault()).format(start);
        } else {
            first = new SimpleDateFormat("d", Locale.getDefault()).format(start);
        }
        return first + " - " + full.format(end);
    }

    static Date parse(String value) {
        if (value == null || value.trim().length() < DATA_FORMAT.length()) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATA_FORMAT, Locale.ENGLISH);
            format.setLenient(false);
            return format.parse(value.trim().substring(0, DATA_FORMAT.length()));
        } catch (ParseException e) {
            return null;
        }
    }
}
