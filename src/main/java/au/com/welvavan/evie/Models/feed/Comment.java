package au.com.welvavan.evie.Models.feed;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One comment or status post as the server sends it: {commentId, authorName, authorPublicId,
 * authorImage, text, image, created}, created in the server's time format.
 */
public class Comment {

    public int commentId;
    public String authorName = "";
    public String authorPublicId = "";
    /** File name of the author's profile image ("t_" + name is its thumbnail). */
    public String authorImage = "";
    public String text = "";
    /** File name of the posted image, "" when none. */
    public String image = "";
    /** When it was posted, as the server wrote it; the server's format sorts as text. */
    public String timestamp = "";
    /** When it was posted, for reading: "5 minutes ago", "12 March 2024". */
    public String subtitle = "";

    /** Reads a comment; createdFormat reads "created". */
    public void parse(JSONObject json, SimpleDateFormat createdFormat) throws JSONException, ParseException {
        commentId = json.getInt("commentId");
        authorName = json.optString("authorName", "");
        authorPublicId = json.optString("authorPublicId", "");
        authorImage = json.optString("authorImage", "");
        text = json.optString("text", "");
        image = json.optString("image", "");
        timestamp = json.getString("created");
        subtitle = describeAge(createdFormat.parse(timestamp), new Date());
    }

    static String describeAge(Date created, Date now) {
        long minutes = (now.getTime() - created.getTime()) / 60000L;
        if (minutes < 1) {
            return "Just now";
        }
        if (minutes < 60) {
            return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours == 1 ? "1 hour ago" : hours + " hours ago";
        }
        long days = hours / 24;
        if (days < 7) {
            return days == 1 ? "Yesterday" : days + " days ago";
        }
        return new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(created);
    }
}
