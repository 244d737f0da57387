/*
 * Drives the app from the launcher through signing in with a code, opening the user's own profile
 * and posting a status from the box there, then checks the status on the server and on the
 * profile. The helpers walk the screens through StartSupport, which tracks the activity on screen
 * and settles after each action. The qualifier runs the test on a screen 1200dp high.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;

/** Statuses: what a signed-in user posts from the box on their own profile. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** The box on one's own profile opens the composer; the status sent is kept and shown on the profile. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void postStatusFromOwnProfile() throws Exception {
        // The nanoTime suffix makes the text unique, so the checks below cannot match a status
        // kept from an earlier run.
        String text = "Status " + System.nanoTime();
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Lists and feeds");
        StartSupport.tap("My event");
        StartSupport.tap("Sign in");
        Activity screen = enterCode("JORDAN03");
        Activity profile = openOwnProfile(screen);

        View box = profile.findViewById(R.id.comment_bottom);
        // A real touch on the text field rather than performClick, so the press arrives through
        // normal touch dispatch.
        Activity composer = touch(box.findViewById(R.id.comment_text));
        assertEquals(PostStatusActivity.class, composer.getClass());
        // The composer is given the box's width in the extra sharedW; -1 would mean the extra was
        // absent.
        assertEquals(box.getWidth(), composer.getIntent().getIntExtra("sharedW", -1));
        ((EditText) composer.findViewById(R.id.comment_text)).setText(text);
        composer.findViewById(R.id.comment_send).performClick();
        StartSupport.settle();
        assertTrue(composer.isFinishing());
        // The server is asked directly whether it kept the status for the profile p-jordan in
        // project 1.
        String kept = StartSupport.fetch(server + "api/profile",
                new JSONObject().put("projectId", 1).put("publicId", "p-jordan").toString());
        assertTrue(kept, kept.contains(text));

        assertTrue(StartSupport.visibleText(openOwnProfile(StartSupport.launch())).contains(text));
    }

    /** From the main menu (after signing in): People, then the signed-in user's own row. */
    private static Activity openOwnProfile(Activity screen) throws InterruptedException {
        // Back is pressed, settling each time, until a screen showing People is reached.
        while (!StartSupport.visibleText(screen).contains("People")) {
            screen.onBackPressed();
            screen = StartSupport.settle();
        }
        StartSupport.tap("People");
        return StartSupport.tapListRow("Jordan Kim");
    }

    /** Types the code into the sign-in dialog and presses its "Sign In" button. */
    private static Activity enterCode(String code) throws InterruptedException {
        // The newest dialog is the one the Sign in tap opened; the code goes into its first text
        // field.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        firstField(dialog).setText(code);
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        return StartSupport.settle();
    }

    /**
     * Searches depth first for the first EditText, the view itself included, and returns null when
     * there is none.
     */
    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstField(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put down and lifted at the middle of the view, as the screen delivers it. */
    private static Activity touch(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share the down time; the up comes 50 ms after the down, at window
        // coordinates dispatched from the root view.
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return StartSupport.settle();
    }
}
