/*
 * Runs the app under Robolectric against a local test server and drives it by tapping shown text,
 * then checks what the last screen shows. Most tests start through open, which launches and taps
 * menu texts in order. Some change a module's fields in the shared AppConfig before tapping,
 * pointing a page at a missing server path to check its cached copy, retry row or error message.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;

/** Module lists, item pages, html, script, server, feed, weather and about pages, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    /**
     * The test server's base address, used to fetch the same page the app fetched so the two can
     * be compared.
     */
    private static String server;

    /**
     * Called once before any test in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    /** Launches and taps through the menu texts; returns what the last screen shows. */
    private static List<String> open(String... texts) throws Exception {
        // Each tap returns the activity now in front, which replaces the previous one, so the last
        // tap decides which screen is read.
        Activity activity = StartSupport.launch();
        for (String text : texts) {
            activity = StartSupport.tap(text);
        }
        return StartSupport.visibleText(activity);
    }

    private static void check(List<String> shown, String... texts) {
        for (String text : texts) {
            // The failure message includes everything shown, which makes a missing text easy to
            // spot.
            assertTrue(shown + " lacks " + text, shown.contains(text));
        }
    }

    /** The html that the shown web view was last given. */
    private static String webHtml(Activity activity) {
        // Reads the html from the shadow of the first WebView in the window, that is, the data
        // last passed to loadDataWithBaseURL.
        return shadowOf((WebView) StartSupport.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
    }


    @Test
    public void scheduleListsSessionsAndOpensTheTappedOne() throws Exception {
        check(open("Schedule"), "Opening keynote", "Building with data");
        List<String> shown = StartSupport.visibleText(StartSupport.tapListRow("Building with data"));
        check(shown, "Building with data", "Room 2", "A hands-on session.");
        // The keynote's description must be absent, which proves the tapped row was opened rather
        // than the first one.
        assertFalse(shown.contains("Where the event is heading."));
    }

    /** A session's action rows: more information opens its server page, a reminder the alerts, feedback the form. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void sessionActionRowsOpenTheirPages() throws Exception {
        // The h1200dp qualifier gives a tall screen so the action rows below the session's details
        // are shown.
        open("Schedule");
        StartSupport.tapListRow("Opening keynote");
        check(StartSupport.visibleText(StartSupport.tap("More information")),
                "Opening keynote\n\nMore about Opening keynote for guest: ask at the information desk.");
        // Back returns to the session page so the next action row can be tapped from it.
        StartSupport.settle().onBackPressed();
        check(StartSupport.visibleText(StartSupport.tap("Set a reminder")), "Keynote starts on time");
        StartSupport.settle().onBackPressed();
        check(StartSupport.visibleText(StartSupport.tap("Give feedback")), "How would you rate the event?");
    }

    @Test
    public void questionsPageLaysOutEveryItem() throws Exception {
        check(open("More", "Lists and feeds", "Questions and answers"),
                "Is there parking?", "Yes, under the venue, from 7 am.", "Is lunch provided?", "Lunch is served in the foyer at noon.");
    }

    @Test
    public void linkShowsTheSessionItStandsForUnderItsOwnTitle() throws Exception {
        List<String> shown = open("More", "Layout pages", "Keynote (link)");
        // The link page uses its own title with the linked session's description, so the session's
        // own title must not appear.
        check(shown, "Keynote (link)", "Where the event is heading.");
        assertFalse(shown.contains("Opening keynote"));
    }

    @Test
    public void htmlPageLoadsItsHtmlWithItsStyle() throws Exception {
        open("More", "Layout pages", "Venue notes");
        String html = webHtml(StartSupport.settle());
        // The module's style and its body must both be in the html given to the web view.
        assertTrue(html, html.contains("h2{color:#1565C0}</style>"));
        assertTrue(html, html.contains("<h2>Getting there</h2><p>Trains stop at the door every ten minutes.</p>"));
    }

    @Test
    public void defaultLayoutPageShowsTheItemsServerPage() throws Exception {
        check(open("More", "Layout pages", "Event information"),
                "Event information\n\nDoors open at 8:30 each day. The cloakroom is by the main entrance.");
    }

    @Test
    public void serverPageIsShownAndCached() throws Exception {
        check(open("More", "Layout pages", "Notice board"), "Notices\n\nThe closing panel moves to the main hall.");
        String cached = PreferenceManager.getDefaultSharedPreferences(StartSupport.settle()).getString("KEY_CACHE_PAGE_1506_1", "");
        // The cached copy must equal the pageData member of the server's JSON response, not the
        // whole response.
        assertEquals(new org.json.JSONObject(StartSupport.get(server + "api/pages/notices")).getString("pageData"), cached);
    }

    @Test
    public void scriptPageShowsTheScriptsOutput() throws Exception {
        check(open("More", "Layout pages", "Greeting"), "Hello guest!");
    }

    @Test
    public void newsListsTheFeedAndOpensAnArticle() throws Exception {
        check(open("More", "Lists and feeds", "News"), "Programme published", "Workshop seats");
        Activity activity = StartSupport.tapListRow("Workshop seats");
        check(StartSupport.visibleText(activity), "Workshop seats", "By Sam Lee");
        assertTrue(webHtml(activity).contains("A few seats are left for Building with data."));
    }

    @Test
    public void weatherShowsEachLocationAndItsDays() throws Exception {
        check(open("More", "Lists and feeds", "Weather"), "Sydney", "Partly cloudy", "25°\n19°\n26°");
        // 2024-03-14, the first day, is a Thursday in Sydney.
        check(StartSupport.visibleText(StartSupport.tap("View detailed forecast")), "Sydney", "Thursday", "Partly cloudy.", "19°\n26°\n64%");
    }

    @Test
    public void typeWithoutAPageShowsTheModuleSections() throws Exception {
        Activity activity = StartSupport.launch();
        StartSupport.tap("More");
        activity = StartSupport.tap("Layout pages");
        ((ViewPager) StartSupport.find(activity.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(1, false);
        StartSupport.settle();
        check(StartSupport.visibleText(StartSupport.tap("Page type 509")),
                "Page type 509", "A module page", "Shown with the module page (page type 509).");
    }

    @Test
    public void aboutPageShowsTheAppsDetailsAndLicences() throws Exception {
        Activity activity = StartSupport.launch();
        activity.findViewById(R.id.pm_settings).performClick();
        activity.findViewById(R.id.pm_settings_about).performClick();
        StartSupport.settle();
        // Taps the build row ten times, after which the project details are expected among the
        // shown text.
        for (int i = 0; i < 10; i++) {
            activity = StartSupport.tap("Build v3.2.41");
        }
        String details = StartSupport.visibleText(activity).toString();
        // The details must carry the test server's own address as the API address.
        assertTrue(details, details.contains("ProjectId:  1\nApiAddress:  " + server + "\nDataVersion:  1\n"));
        check(StartSupport.visibleText(StartSupport.tap("Licence Information")), "Licence Information", "Picasso");
    }

    @Test
    public void signedInUsersScriptGreetsThemByName() throws Exception {
        // Signs in from the My event page: the dialog's field takes the access code and its
        // positive button confirms it.
        open("More", "Lists and feeds", "My event", "Sign in");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) StartSupport.find(dialog.getWindow().getDecorView(), EditText.class)).setText("ALEX01");
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        Activity activity = StartSupport.settle();
        // Backs out of the sign-in pages, settling after each step, so the menu with Layout pages
        // can be tapped.
        activity.onBackPressed();
        StartSupport.settle().onBackPressed();
        StartSupport.settle();
        StartSupport.tap("Layout pages");
        // The greeting now uses the signed-in user's name instead of "guest".
        check(StartSupport.visibleText(StartSupport.tap("Greeting")), "Hello Alex!");
    }

    /** A server page that is gone: the cached copy is shown, or a retry row that loads it again. */
    @Test
    public void serverPagesFallBackWhenTheirPageIsGone() throws Exception {
        // This first visit stores the cached copy that the page falls back to later.
        open("More", "Layout pages", "Notice board");
        AppConfig config = AppConfig.getInstance(StartSupport.launch());
        StartSupport.tap("More");
        StartSupport.tap("Layout pages");
        // Field "142" holds the page's server path, so pointing it at a path the server lacks
        // makes the fetch fail.
        config.getModule(1506, 1).fields.put("142", "api/pages/gone");
        check(StartSupport.visibleText(StartSupport.tap("Notice board")), "Notices\n\nThe closing panel moves to the main hall.");

        // This module was not opened earlier in the test, so it has no cached copy and shows the
        // retry row instead.
        config = AppConfig.getInstance(StartSupport.launch());
        StartSupport.tap("More");
        StartSupport.tap("Layout pages");
        config.getModule(1526, 1).fields.put("142", "api/pages/gone");
        check(StartSupport.visibleText(StartSupport.tap("Event information")), "Unable to load. Please try again.", "Try again");
        // Restoring the path before Try again lets the retry succeed, after which the retry row
        // must be gone.
        config.getModule(1526, 1).fields.put("142", "api/pages/info");
        List<String> shown = StartSupport.visibleText(StartSupport.tap("Try again"));
        check(shown, "Event information\n\nDoors open at 8:30 each day. The cloakroom is by the main entrance.");
        assertFalse(shown.contains("Try again"));
    }

    @Test
    public void weatherWithoutAnyForecastShowsAnError() throws Exception {
        AppConfig config = AppConfig.getInstance(StartSupport.launch());
        StartSupport.tap("More");
        StartSupport.tap("Lists and feeds");
        // Points the weather module's field "2" at a missing forecast, so nothing loads and the
        // detail row must not appear.
        config.getModule(2500, 1).fields.put("2", "api/forecast-gone");
        List<String> shown = StartSupport.visibleText(StartSupport.tap("Weather"));
        check(shown, "Error loading weather.");
        assertFalse(shown.contains("View detailed forecast"));
    }
}
