package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.SharedUI.CommentActivity;

/** What a user does with the app: signing in and out, comments, feedback, bookmarks and notes. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {

    private static String server;
    private Activity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** A wrong access code is refused in the dialog; a right one signs in and opens the members' page. */
    @Test
    public void signInWithAccessCode() throws Exception {
        screen = StartSupport.launch();
        openMyEvent();
        StartSupport.tap("Sign in");
        enterCode("WRONG9");
        assertShows("The code entered is invalid");
        enterCode("SAM02");
        assertShows("Sam Lee");
        assertShows("Sign out");
        back();
        back();
        back();
        StartSupport.tap("More");
        screen = StartSupport.tap("Members only");
        assertShows("Slides and recordings for signed-in guests.");
    }

    /** Signing out from the "my event" menu closes the members' page again. */
    @Test
    public void signOutClosesMembersPages() throws Exception {
        screen = StartSupport.launch();
        signIn("JORDAN03");
        screen = StartSupport.tap("Sign out");
        assertShows("Sign in");
        back();
        back();
        back();
        screen = StartSupport.tap("More");
        assertFalse(shown().contains("Members only"));
    }

    /** A session's comments show the server's comments; a new one is shown and kept by the server. */
    @Test
    public void commentOnASession() throws Exception {
        String text = "Comment " + System.nanoTime();
        screen = StartSupport.launch();
        StartSupport.tap("Schedule");
        StartSupport.tapListRow("Opening keynote");
        screen = StartSupport.tap("Comments");
        assertEquals(CommentActivity.class, screen.getClass());
        scrollComments(false);
        assertShows("Great start to the day.");
        type(text);
        click("comment_send");
        scrollComments(true);
        assertShows(text);
        String kept = StartSupport.fetch(server + "api/comments",
                new JSONObject().put("projectId", 1).put("refTemplateId", 22).put("refModuleId", 1).toString());
        assertTrue(kept, kept.contains(text));
    }

    /** The feedback form, answered and sent, thanks the user and is not offered again. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void sendFeedback() throws Exception {
        screen = StartSupport.launch();
        StartSupport.tap("Feedback");
        ((ViewGroup) find("core_feedback_stars")).getChildAt(3).performClick();
        StartSupport.tap("Day two");
        type("More coffee, please");
        screen = StartSupport.tap("Submit");
        assertShows("Thanks for your feedback");
        back();
        screen = StartSupport.tap("Feedback");
        assertShows("Thanks, your answers were updated");
        assertFalse(shown().contains("Submit"));
    }

    /** The favourite star on a session puts it under "My sessions" in the "my event" menu. */
    @Test
    public void bookmarkASession() throws Exception {
        screen = StartSupport.launch();
        StartSupport.tap("Schedule");
        StartSupport.tapListRow("Opening keynote");
        StartSupport.tap("Favourite");
        back();
        back();
        openMyEvent();
        screen = StartSupport.tap("My sessions");
        assertShows("Opening keynote");
        assertFalse(shown().contains("Building with data"));
    }

    /** A favourited item of another kind gets its own category under "my event", which lists it and opens it. */
    @Test
    public void bookmarkCategoryOpensTheItem() throws Exception {
        screen = StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Layout pages");
        StartSupport.tap("Code of conduct");
        StartSupport.tap("Favourite");
        back();
        back();
        back();
        openMyEvent();
        screen = StartSupport.tap("Layout pages");
        assertShows("Code of conduct");
        screen = StartSupport.tapListRow("Code of conduct");
        assertShows("Please read");
    }

    /** Notes typed on a session are there when the user comes back to them. */
    @Test
    public void notesAreKept() throws Exception {
        screen = StartSupport.launch();
        StartSupport.tap("Schedule");
        StartSupport.tapListRow("Opening keynote");
        StartSupport.tap("Notes");
        type("Ask about the roadmap");
        back();
        back();
        StartSupport.tapListRow("Opening keynote");
        screen = StartSupport.tap("Notes");
        assertShows("Ask about the roadmap");
    }

    /**
     * A required question left out stops the form with the page's message; a second answer from the
     * same device (the server replies 202) is thanked as an update.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void feedbackNeedsRequiredAnswersAndThanksForAnUpdate() throws Exception {
        screen = StartSupport.launch();
        StartSupport.tap("Feedback");
        StartSupport.tap("Day one");
        StartSupport.tap("Submit");
        assertEquals("Please complete all required questions", ShadowToast.getTextOfLatestToast());
        assertShows("Submit");

        String deviceId = DisplayUtils.getDeviceId(RuntimeEnvironment.getApplication());
        StartSupport.fetch(server + "api/feedback", new JSONObject().put("projectId", 1).put("deviceId", deviceId)
                .put("formModuleId", 1).put("q-1", "2").toString());
        ((ViewGroup) find("core_feedback_stars")).getChildAt(4).performClick();
        screen = StartSupport.tap("Submit");
        assertShows("Thanks, your answers were updated");
    }

    /** Only the author is offered to delete a comment; deleting it removes it from the thread. */
    @Test
    public void authorDeletesOwnComment() throws Exception {
        String text = "Mine " + System.nanoTime();
        screen = StartSupport.launch();
        signIn("ALEX01");
        back();
        back();
        back();
        StartSupport.tap("Schedule");
        StartSupport.tapListRow("Opening keynote");
        screen = StartSupport.tap("Comments");
        scrollComments(false);
        longPress("Great start to the day.");
        assertFalse(shown().contains("Delete This Comment"));
        ShadowDialog.getLatestDialog().dismiss();
        type(text);
        click("comment_send");
        scrollComments(true);
        assertShows("Alex Morgan");
        longPress(text);
        screen = StartSupport.tap("Delete This Comment");
        assertFalse(shown().contains(text));
        String kept = StartSupport.fetch(server + "api/comments",
                new JSONObject().put("projectId", 1).put("refTemplateId", 22).put("refModuleId", 1).toString());
        assertFalse(kept, kept.contains(text));
    }

    /** Deleting the only comment of a session's thread leaves the thread empty. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheThread() throws Exception {
        String text = "Only " + System.nanoTime();
        screen = StartSupport.launch();
        signIn("ALEX01");
        screen = StartSupport.startAndSettle(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("templateId", 22).putExtra("moduleId", 2));
        type(text);
        click("comment_send");
        longPress(text);
        screen = StartSupport.tap("Delete This Comment");
        assertFalse(shown().contains(text));
    }

    private void openMyEvent() throws InterruptedException {
        StartSupport.tap("More");
        StartSupport.tap("Lists and feeds");
        screen = StartSupport.tap("My event");
    }

    /** From the main menu: My event, Sign in, the access code. */
    private void signIn(String code) throws InterruptedException {
        openMyEvent();
        StartSupport.tap("Sign in");
        enterCode(code);
    }

    /** Types the code into the sign-in dialog and presses its "Sign In" button. */
    private void enterCode(String code) throws InterruptedException {
        type(code);
        View button = findIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Sign In");
        button.performClick();
        screen = StartSupport.settle();
    }

    /** Sets the text of the first shown text field: the dialog's when one shows, else the screen's. */
    private void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        ((EditText) findIn(root, EditText.class, null)).setText(text);
    }

    private View find(String idName) {
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    private void click(String idName) throws InterruptedException {
        find(idName).performClick();
        screen = StartSupport.settle();
    }

    private void back() throws InterruptedException {
        screen.onBackPressed();
        screen = StartSupport.settle();
    }

    /** Scrolls the comments (oldest at the top) to the newest or the oldest, as the user would. */
    private void scrollComments(boolean toNewest) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) find("comment_list");
        list.setSelection(toNewest ? list.getCount() - 1 : 0);
        screen = StartSupport.settle();
    }

    private void longPress(String text) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) find("comment_list");
        View row = findIn(list, android.widget.TextView.class, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        StartSupport.settle();
    }

    private static View findIn(View view, Class<?> type, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> shown() {
        return StartSupport.visibleText(screen);
    }

    private void assertShows(String text) {
        assertTrue(shown() + " lacks " + text, shown().contains(text));
    }
}
