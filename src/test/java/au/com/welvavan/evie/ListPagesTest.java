package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.ModuleFragment;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;

/** The list pages of "Lists and feeds", the live polls, messages, "My event" and the people directory. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** "What's on" lists the server's events, a range where start and end differ. */
    @Test
    public void eventsPageListsTheServersEvents() throws Exception {
        JSONArray events = new JSONArray(StartSupport.get(server + "api/events"));
        List<String> shown = shown(open("More", "Lists and feeds", "What's on"));
        for (int i = 0; i < events.length(); i++) {
            assertTrue(shown.toString(), shown.contains(events.getJSONObject(i).getString("EventName")));
        }
        assertTrue(shown.toString(), shown.contains("Thu Mar 14, 2024 - Sun Mar 17, 2024"));
        assertTrue(shown.toString(), shown.contains("Wed Mar 13, 2024"));
    }

    /** "Alerts" shows each alert the server sends a guest: headline, time and body. */
    @Test
    public void alertsPageShowsTheServersAlerts() throws Exception {
        JSONArray alerts = new JSONArray(StartSupport.fetch(server + "api/alerts", "{\"projectId\":1,\"profileId\":\"\"}"));
        List<String> shown = shown(open("More", "Lists and feeds", "Alerts"));
        for (int i = 0; i < alerts.length(); i++) {
            JSONObject alert = alerts.getJSONObject(i);
            assertTrue(shown.toString(), shown.contains(alert.getString("headline")) && shown.contains(alert.getString("time"))
                    && shown.contains(alert.getString("body")));
        }
    }

    /** "Exhibitors" lists the rows of the JSON list at the module's address. */
    @Test
    public void dataPageListsTheJsonRows() throws Exception {
        List<String> shown = shown(open("More", "Lists and feeds", "Exhibitors"));
        assertTrue(shown.toString(), shown.contains("Data Works") && shown.contains("Stand 4") && shown.contains("Demo Events"));
    }

    /**
     * "Open sessions" lists the server's sessions; a tap opens that session's live page. A failed image of the
     * page leaves the page; the page's own failure shows the offline message.
     */
    @Test
    public void openSessionsTapOpensTheSessionsPage() throws Exception {
        open("More", "Lists and feeds", "Open sessions");
        Activity activity = StartSupport.tapListRow("Opening poll");
        assertEquals(List.of("Opening poll"), shown(activity));
        assertTrue(loaded(activity).startsWith(server + "web/results/1?"));

        WebView web = web(activity);
        shadowOf(web).getWebViewClient().onReceivedError(web, request(server + "images/missing.png", false), null);
        assertEquals(null, shadowOf(web).getLastLoadData());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(loaded(activity), true), null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Unable to connect to the server."));
    }

    /** "Interactive sessions" groups the sessions by status; a closed one opens its results. */
    @Test
    public void closedSessionOpensItsResults() throws Exception {
        List<String> shown = shown(open("More", "Lists and feeds", "Interactive sessions"));
        assertTrue(shown.toString(), shown.indexOf("Ready") < shown.indexOf("Opening keynote")
                && shown.indexOf("Opening keynote") < shown.indexOf("Results") && shown.indexOf("Results") < shown.indexOf("Building with data"));
        Activity activity = StartSupport.tap("Building with data");
        assertTrue(shown(activity).contains("Results"));
        assertTrue(loaded(activity).startsWith(server + "web/results/2?"));
    }

    /** "Live polls" opens the sessions on their own screen; Exit, confirmed, goes back to the event's start (and its language question). */
    @Test
    public void livePollsExitReturnsToTheMainMenu() throws Exception {
        Activity activity = open("Live polls");
        assertEquals(InteractiveSessionActivity.class, activity.getClass());
        assertTrue(shown(activity).containsAll(List.of("Opening keynote", "Building with data", "Exit", "Profile settings")));
        StartSupport.tap("Exit");
        StartSupport.tap("Ok");
        activity = StartSupport.pick("English");
        assertEquals(PhoneMain.class, activity.getClass());
        assertTrue(shown(activity).contains("Main menu"));
    }

    /** "Messages" shows the signed-in user's threads; the thread's link opens the conversation. */
    @Test
    public void messagesLinkOpensTheThread() throws Exception {
        signIn("ALEX01");
        Activity activity = StartSupport.tap("Messages");
        WebView web = web(activity);
        String html = StartSupport.get(loaded(activity));
        Matcher link = Pattern.compile("href=\"(callback:[^\"]*)\"").matcher(html);
        assertTrue(html, loaded(activity).contains("profileId=1") && link.find());
        // What the web view does when the link is tapped.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Html.fromHtml(link.group(1)).toString());
        List<String> shown = shown(StartSupport.settle());
        assertTrue(shown.toString(), shown.containsAll(List.of("Sam Lee", "Can you be in the main hall by 10:20?", "Yes, see you there.")));
    }

    /** A request of the web view: the page itself, or a part of it. */
    private static WebResourceRequest request(String url, boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * "My event": a bookmarked session is listed under its category; contacts open one page deeper; notification
     * settings open the server's page for the user; sign-out asks to sign in again.
     */
    @Test
    public void myEventListsBookmarksAndSignsOut() throws Exception {
        signIn("ALEX01");
        StartSupport.tap("Schedule");
        click(StartSupport.tapListRow("Opening keynote"), R.id.action_bar_favourites);
        back();
        back();
        List<String> shown = shown(open(null, "More", "Lists and feeds", "My event"));
        assertTrue(shown.toString(), shown.containsAll(List.of("My items", "My sessions", "Alex Morgan", "Contacts", "Sign out")));
        assertTrue(shown(StartSupport.tap("My sessions")).contains("Opening keynote"));
        back();
        int menu = depth();
        assertEquals(List.of("Contacts"), shown(tapBelow("Contacts")));
        assertEquals(menu + 1, depth());
        back();
        String settings = loaded(tapBelow("Notification settings"));
        assertTrue(settings, settings.startsWith(server + "web/notification-categories?") && settings.contains("profileId=1"));
        back();
        shown = shown(tapBelow("Sign out"));
        assertTrue(shown.toString(), shown.contains("Sign in") && !shown.contains("Alex Morgan"));
    }

    /**
     * "People": typing narrows the list; a tap (after signing in) opens the person's profile from the server.
     * Points and rank are left out: other tests' scans and badges change them on the shared server.
     */
    @Test
    public void peopleSearchOpensTheProfile() throws Exception {
        open("People");
        List<String> shown = type("sam");
        assertTrue(shown.toString(), shown.contains("Sam Lee") && !shown.contains("Alex Morgan"));
        StartSupport.tapListRow("Sam Lee");
        shown = shown(enterCode("ALEX01"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Mr Sam Lee", "Speaker", "Talk", "Building with data",
                "Leaderboard", "0/2", "Slides from my talk are up on the guide.", "View 1 Comment")));
    }

    /** The filter matches title, subtitle or detail in any case; no match lists nothing; clearing lists all. */
    @Test
    public void peopleFilterMatchesAnyFieldInAnyCase() throws Exception {
        open("People");
        assertEquals(List.of("Sam Lee"), titles(type("DATA works")));
        assertEquals(List.of("Alex Morgan"), titles(type("producer")));
        assertEquals(List.of(), titles(type("nobody")));
        assertTrue(titles(type("")).containsAll(List.of("Alex Morgan", "Jordan Kim")));
    }

    /** A ready session row opens the live sessions screen rather than results. */
    @Test
    public void readySessionOpensTheLiveSessions() throws Exception {
        open("More", "Lists and feeds", "Interactive sessions");
        assertEquals(InteractiveSessionActivity.class, StartSupport.tap("Opening keynote").getClass());
    }

    /** Alerts for signed-in guests only appear once the user has signed in. */
    @Test
    public void signedInAlertsNeedSignIn() throws Exception {
        assertFalse(shown(open("More", "Lists and feeds", "Alerts")).contains("Guests' drinks tonight"));
        signIn("ALEX01");
        assertTrue(shown(open(null, "More", "Lists and feeds", "Alerts")).contains("Guests' drinks tonight"));
    }

    /** A bookmarked person is listed under "Bookmarks"; one's own profile offers Edit and lists the achievements earned (rank and counts change with other tests' scans). */
    @Test
    public void bookmarkedPersonIsListedUnderBookmarks() throws Exception {
        signIn("ALEX01");
        StartSupport.tap("People");
        type("Sam");
        click(StartSupport.tapListRow("Sam Lee"), R.id.action_bar_favourites);
        back();
        type("Alex");
        List<String> own = shown(StartSupport.tapListRow("Alex Morgan"));
        assertTrue(own.toString(), own.containsAll(List.of("Edit", "Leaderboard", "Early bird")));
        back();
        back();
        open(null, "More", "Lists and feeds", "My event");
        assertTrue(shown(StartSupport.tap("Bookmarks")).contains("Mr Sam Lee"));
    }

    /** A message link whose data is not JSON shows a toast and opens nothing; one without data does nothing. */
    @Test
    public void badMessageLinksOpenNothing() throws Exception {
        signIn("ALEX01");
        Activity activity = StartSupport.tap("Messages");
        WebView web = web(activity);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"data\":"));
        assertEquals("Unable to load messages", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{}");
        assertEquals(List.of("Messages"), shown(StartSupport.settle()));
    }

    // ------------------------------------------------------------------ helpers

    /** Launches (unless the first tap is null: from the screen on show) and taps the texts in turn. */
    private static Activity open(String... taps) throws Exception {
        Activity activity = taps.length > 0 && taps[0] == null ? null : StartSupport.launch();
        for (String text : taps) {
            if (text != null) {
                activity = StartSupport.tap(text);
            }
        }
        return activity;
    }

    /** Signs in on "My event" and goes back to the main menu. */
    private static void signIn(String code) throws Exception {
        open("More", "Lists and feeds", "My event", "Sign in");
        enterCode(code);
        back();
        back();
        back();
    }

    private static Activity enterCode(String code) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(code);
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        return StartSupport.settle();
    }

    private static Activity back() throws Exception {
        StartSupport.settle().onBackPressed();
        return StartSupport.settle();
    }

    /** The page index of the shown page. */
    private static int depth() throws Exception {
        return ((ModuleFragment) ((FragmentActivity) StartSupport.settle()).getSupportFragmentManager().findFragmentById(R.id.fragment_holder)).pageIndex;
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        StartSupport.settle();
    }

    /** Types into the screen's text field and returns what then shows. */
    private static List<String> type(String text) throws Exception {
        edit(StartSupport.settle().getWindow().getDecorView()).setText(text);
        return shown(StartSupport.settle());
    }

    /** Scrolls the text into view and taps it. */
    private static Activity tapBelow(String text) throws Exception {
        View view = find(StartSupport.settle().getWindow().getDecorView(), text);
        View child = view;
        while (!(child.getParent() instanceof ScrollView)) {
            child = (View) child.getParent();
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        ((ScrollView) child.getParent()).offsetDescendantRectToMyCoords(view, rect);
        ((ScrollView) child.getParent()).scrollTo(0, rect.top);
        StartSupport.settle();
        return StartSupport.tap(text);
    }

    private static View find(View view, String text) {
        return StartSupport.search(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim()));
    }

    private static EditText edit(View view) {
        return (EditText) StartSupport.search(view, v -> v instanceof EditText);
    }

    private static WebView web(Activity activity) {
        return (WebView) StartSupport.find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The address the screen's web view loaded. */
    private static String loaded(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The texts of the shown views, scrolled into view or not, and of a showing dialog. */
    private static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The people's names among the shown texts (the list shows the rows that fit). */
    private static List<String> titles(List<String> shown) {
        List<String> names = new ArrayList<>(shown);
        names.retainAll(List.of("Alex Morgan", "Jordan Kim", "Sam Lee"));
        return names;
    }
}
