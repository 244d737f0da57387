/*
 * Drives the app in Robolectric against the shared test server, which starts once per class.
 * openProfile signs in with a code through the "My event" dialog, then reaches a person through
 * the filtered "People" list. The tests then act on that profile screen: they measure text
 * contrast with the WCAG ratio, feed a picked PNG back through the chooser result, call an upload
 * handler and a link listener directly, and send a chat message. Where the app waits on the
 * server, the tests poll or settle the main looper. They then read the server's own pages to check
 * what it stored.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.loopj.android.http.JsonHttpResponseHandler;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.Page.HeaderImagePage;
import au.com.welvavan.evie.Models.SocialLinkClickListener;

/** A person's profile page: its rows, the photo change from one's own profile, and the LinkedIn row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Base address of the test server; tests append paths such as api/profile or web/messages to
     * it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** The rows under a profile's header stand clearly apart from the panel they are laid on. */
    @Test
    public void profileRowsAreReadable() throws Exception {
        Activity profile = openProfile("ALEX01", "Sam Lee");
        // The row's text colour is compared with the nearest ancestor that paints a plain colour,
        // since the TextView itself may have no background of its own.
        TextView row = (TextView) find(profile.getWindow().getDecorView(), "Send a message");
        View panel = row;
        // Walks up from the row to the first view whose background is a ColorDrawable; the loop
        // assumes such an ancestor exists below the window's root.
        while (!(panel.getBackground() instanceof ColorDrawable)) {
            panel = (View) panel.getParent();
        }
        // Alpha plays no part in luminance, so a translucent colour is measured as if opaque; 4.5
        // is the WCAG minimum for normal-size text.
        double contrast = contrast(row.getCurrentTextColor(), ((ColorDrawable) panel.getBackground()).getColor());
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }

    /** "Edit", the photo page's link, a picked photo: the server keeps it as the profile's image and the page shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPickedOnTheProfileImagePageIsKept() throws Exception {
        openProfile("JORDAN03", "Jordan Kim");
        Activity page = StartSupport.tap("Edit");
        WebView web = (WebView) StartSupport.find(page.getWindow().getDecorView(), WebView.class);
        // The page's HTML is fetched again from the server because the shadow WebView only records
        // the address it loaded and renders nothing.
        String html = StartSupport.get(shadowOf(web).getLastLoadedUrl());
        // The group captures only the href of the anchor whose text begins with "Choose a new
        // photo"; Html.fromHtml then turns entities such as &quot; in that attribute back into
        // plain characters.
        Matcher link = Pattern.compile("href=\"(callback:[^\"]*)\">Choose a new photo").matcher(html);
        assertTrue(html, link.find());
        // Does what the web view would do when the link is tapped.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Html.fromHtml(link.group(1)).toString());
        // The link must start a chooser for a result; its intent is kept so the result can be
        // delivered back to that same request.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // A 40 by 30 all-red image; the NATIVE graphics mode makes its pixels and PNG bytes real
        // rather than shadowed.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        // The content resolver serves these PNG bytes for the picked URI, with a fresh stream for
        // each read.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the URI as data is what the activity gets back from a pick; settling
        // afterwards lets the work it starts run.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        StartSupport.settle();

        // The server's record for publicId p-jordan shows whether the upload arrived; the stored
        // name must have the form profile_ followed by digits and .jpg.
        String kept = StartSupport.fetch(server + "api/profile", new JSONObject().put("projectId", 1).put("publicId", "p-jordan").toString());
        assertTrue(kept, new JSONObject(kept).getString("image").matches("profile_\\d+\\.jpg"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.def_header)).getDrawable()).getBitmap();
        // Only the centre pixel is read, and the thresholds (red above 200, green below 60) leave
        // room for colour drift from JPEG encoding and scaling.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    /** An upload that fails after its page was left ends quietly: there is no screen to tell. */
    @Test
    public void uploadFailingAfterThePageWasLeftEndsQuietly() throws Exception {
        // The handler lives in another package and is not public, so it is loaded by name and its
        // constructor is opened by reflection.
        java.lang.reflect.Constructor<?> handler = Class.forName("au.com.welvavan.evie.Core.Page.ImageUploadResponseHandler")
                .getDeclaredConstructor(HeaderImagePage.class);
        handler.setAccessible(true);
        ((JsonHttpResponseHandler) handler.newInstance(new HeaderImagePage())).onFailure(500, null, "", new java.io.IOException("reset"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The LinkedIn row opens the address that the server gives for the person; a refused lookup says so. */
    @Test
    public void linkedInRowOpensTheServersAddress() throws Exception {
        Activity profile = openProfile("SAM02", "Alex Morgan");
        View row = find(profile.getWindow().getDecorView(), "LinkedIn");
        // The label itself is not clickable; the click listener sits on an ancestor, found by
        // walking up.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = null;
        // Polls up to 300 rounds of 50 ms, about 15 seconds, idling the main looper each round so
        // a reply posted from the server lookup can start the activity; if nothing starts, opened
        // stays null and the next assertion fails.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.linkedin.com/in/alex-morgan", opened.getDataString());

        // A listener built directly with the value not-on-the-server must end in the refusal
        // toast, not in an opened page.
        new SocialLinkClickListener(6, "not-on-the-server").onClick(profile.getWindow().getDecorView());
        StartSupport.settle();
        assertEquals("Unable to open LinkedIn Profile", ShadowToast.getTextOfLatestToast());
    }

    /** "Send a message" to a person with no thread yet: an empty send posts nothing; a text shows and both people have it. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void messageSentFromAProfileReachesBothPeople() throws Exception {
        // nanoTime makes the text unique, so a later search cannot match a message left on the
        // shared server by an earlier run.
        String text = "Hello " + System.nanoTime();
        openProfile("JORDAN03", "Sam Lee");
        Activity chat = StartSupport.tap("Send a message");
        assertTrue(StartSupport.visibleText(chat).contains("No messages yet"));
        // Snapshot of profile 3's messages page before the empty send; if the page is unchanged
        // afterwards, nothing was posted.
        String before = StartSupport.get(server + "web/messages?projectId=1&profileId=3");
        chat.findViewById(R.id.chat_send).performClick();
        StartSupport.settle();
        assertEquals(before, StartSupport.get(server + "web/messages?projectId=1&profileId=3"));

        ((EditText) chat.findViewById(R.id.chat_message)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        assertTrue(StartSupport.visibleText(StartSupport.settle()).contains(text));
        // The server must now show the text on the messages pages of both profile 3 and profile 2.
        assertTrue(StartSupport.get(server + "web/messages?projectId=1&profileId=3").contains(text));
        assertTrue(StartSupport.get(server + "web/messages?projectId=1&profileId=2").contains(text));
    }

    /** Signs in with the code on "My event", then opens the person from "People". */
    static Activity openProfile(String code, String person) throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Lists and feeds");
        StartSupport.tap("My event");
        StartSupport.tap("Sign in");
        // The sign-in dialog is the latest one shown after tapping "Sign in"; its first EditText
        // takes the code.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) StartSupport.find(dialog, EditText.class)).setText(code);
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        Activity screen = StartSupport.settle();
        // Backs out one screen at a time until "People" is visible, however deep sign-in left the
        // app.
        while (!StartSupport.visibleText(screen).contains("People")) {
            screen.onBackPressed();
            screen = StartSupport.settle();
        }
        StartSupport.tap("People");
        ((EditText) StartSupport.find(StartSupport.settle().getWindow().getDecorView(), EditText.class)).setText(person.split(" ")[0]);
        StartSupport.settle();
        return StartSupport.tapListRow(person);
    }

    /**
     * WCAG contrast ratio: the lighter luminance plus 0.05 over the darker plus 0.05, giving 1 for
     * equal colours and 21 for white on black (1.05 / 0.05).
     */
    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            // Linearises each sRGB channel: at or below 0.03928 a straight divide by 12.92, above
            // it the 2.4 power curve; for example, 128/255 ≈ 0.502 becomes about 0.216.
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        // Green weighs most, so pure green (0.7152) counts far lighter than pure blue (0.0722).
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /**
     * Matches any TextView whose trimmed text equals the given text, whether or not it is on
     * screen.
     */
    static View find(View view, String text) {
        return StartSupport.search(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }
}
