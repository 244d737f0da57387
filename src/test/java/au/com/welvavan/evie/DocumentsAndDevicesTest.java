/*
 * Drives the app under Robolectric against a local test server through documents, the venue map,
 * the risk pages, notification extras, broadcast alerts, QR scans and the settings bar. Helpers
 * find views by text or hint, in the window or in the latest dialog, and type into them and
 * confirm them. serverLog reads the server's log file so tests can check which requests and emails
 * reached it. Several tests store state on one page, leave it and reopen it to prove the state was
 * kept.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.Page.CorePageAchievementOverlay;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.PdfViewerActivity;

/** Documents, the map, the risk pages, notification taps, QR codes and the menu's settings bar. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsAndDevicesTest {

    /**
     * The test server's base address; its port also names the log file that serverLog reads.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class.
        server = StartSupport.server();
    }

    /** The settings bar's language button asks for the language again; the second one shows the menu in it. */
    @Test
    public void languageButtonShowsTheMenuInTheChosenLanguage() throws Exception {
        Activity shown = StartSupport.launch();
        // The settings bar is opened first, then its language button is clicked and the dialog
        // settled before a language is picked.
        shown.findViewById(R.id.pm_settings).performClick();
        shown.findViewById(R.id.pm_settings_language).performClick();
        StartSupport.settle();
        List<String> menu = StartSupport.visibleText(StartSupport.pick("français"));
        // All the menu labels in the chosen language must be present after the pick.
        assertTrue(menu.toString(), menu.containsAll(List.of("Programme", "Participants", "Plus")));
    }

    /**
     * "Add to calendar" asks for the calendar permission; an interrupted request, with no answers, adds nothing;
     * granted, the session goes in with its title, start and end.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void sessionGoesIntoTheCalendar() throws Exception {
        StartSupport.launch();
        StartSupport.tap("Schedule");
        StartSupport.tapListRow("Opening keynote");
        // Tapping the row starts a permission request that the test then answers by hand.
        Activity activity = StartSupport.tap("Add to calendar");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR), List.of(asked.requestedPermissions));
        // Empty permission and result arrays make an interrupted request, after which no calendar
        // row may be inserted.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The event goes in only after the permission is granted and a result of 0
        // (PackageManager.PERMISSION_GRANTED) is delivered.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        android.content.ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        java.util.Calendar start = java.util.Calendar.getInstance();
        // clear() zeroes every field, so the expected start has no seconds or milliseconds;
        // Calendar months count from zero.
        start.clear();
        start.set(2024, 2, 14, 9, 0);
        assertEquals("Opening keynote", event.getAsString("title"));
        // Integer division by 60000, then multiplication, drops the seconds, so 540,123,456
        // becomes 540,120,000. Offsets within the minute therefore do not fail the check.
        assertEquals(start.getTimeInMillis(), event.getAsLong("dtstart") / 60000 * 60000);
        // The end must be exactly one hour (3,600,000 ms) after the start.
        assertEquals(start.getTimeInMillis() + 3600000, event.getAsLong("dtend") / 60000 * 60000);
    }

    @Test
    public void eventGuideOpensOnDevice() throws Exception {
        StartSupport.launch();
        StartSupport.tap("Event guide");
        // On Device opens the downloaded guide in the PDF viewer.
        Activity shown = StartSupport.tap("On Device");

        assertEquals(PdfViewerActivity.class, shown.getClass());
        File pdf = new File(DisplayUtils.getDownloadFolder(shown), "event-guide.pdf");
        // ISO-8859-1 maps each byte to one char, so binary file content can be read as a string
        // and checked for the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // The loader must be hidden once the file is shown.
        assertEquals(View.GONE, shown.findViewById(R.id.pdf_loader).getVisibility());
    }

    @Test
    public void eventGuideByEmailReachesTheOutbox() throws Exception {
        // nanoTime makes the address unique, so a match in the server log can only come from this
        // run.
        String address = "guide" + System.nanoTime() + "@example.com";
        StartSupport.launch();
        StartSupport.tap("Event guide");
        StartSupport.tap("Email");
        type("Email", address);
        StartSupport.tap("Ok");

        // The server logs each queued document email with the document's path and the recipient.
        assertTrue(serverLog().contains("document guide/event-guide.pdf for " + address));
        assertEquals("Email sent successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The server refuses an address that is not one; the user is told and nothing is queued. */
    @Test
    public void badEmailAddressIsRefused() throws Exception {
        // A unique address with no "@", so no earlier log line can contain it.
        String address = "guide" + System.nanoTime() + "-at-example";
        StartSupport.launch();
        StartSupport.tap("Event guide");
        StartSupport.tap("Email");
        type("Email", address);
        StartSupport.tap("Ok");

        // Its absence from the log means the server queued nothing for it.
        assertFalse(serverLog().contains(address));
        assertEquals("Unable to send email, please try again", ShadowToast.getTextOfLatestToast());
    }

    /** Document type 3 is a page of the app (DocumentScreen) that opens the PDF by itself. */
    @Test
    public void documentInTheAppOpensThePdf() throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Layout pages");
        // The returned activity is already the viewer, because the document page opens the file as
        // soon as it is shown.
        Activity shown = StartSupport.tap("Event guide (in the app)");

        assertEquals(PdfViewerActivity.class, shown.getClass());
        // A non-empty file in the download folder shows the PDF was fetched.
        assertTrue(new File(DisplayUtils.getDownloadFolder(shown), "event-guide.pdf").length() > 0);
    }

    @Test
    public void venueMapShowsTitleAndImage() throws Exception {
        StartSupport.launch();
        Activity shown = StartSupport.tap("Venue map");

        assertEquals(PhoneMappingActivity.class, shown.getClass());
        List<String> text = StartSupport.visibleText(shown);
        assertTrue(text.toString(), text.contains("Venue map") && text.contains("Level 1"));
        // A drawable on the map view means Picasso delivered the image.
        assertNotNull(((ImageView) shown.findViewById(R.id.map_image)).getDrawable());
    }

    @Test
    public void goPackKeepsTicksAndLocation() throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Risk");
        Activity shown = StartSupport.tap("Go pack");
        // Tapping the label ticks that item's checkbox.
        StartSupport.tap("Copies of IDs");
        type("Enter Location", "Hall cupboard");
        // Leaving the page stores the ticks and the location; the page is then reopened from the
        // Risk menu.
        shown.onBackPressed();
        StartSupport.settle();
        shown = StartSupport.tap("Go pack");

        // find returns the view whose whole text matches, here the checkbox itself.
        assertTrue(((CheckBox) find(shown.getWindow().getDecorView(), "Copies of IDs")).isChecked());
        assertTrue(shownText(shown).contains("Hall cupboard"));
    }

    @Test
    public void teamMemberIsKeptAndRemoved() throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Risk");
        addTeamMember("Robin Reed", "0400 000 001", "robin@example.com");
        Activity shown = StartSupport.tap("My team");
        assertTrue(StartSupport.visibleText(shown).contains("Robin Reed"));

        // The header button asks for confirmation before the member is removed.
        shown.findViewById(R.id.headerImgBtn).performClick();
        confirm();
        shown.onBackPressed();
        StartSupport.settle();
        shown = StartSupport.tap("My team");
        // After the page is reopened, the removed member's name must be gone.
        assertFalse(shownText(shown).contains("Robin Reed"));
    }

    /** A stored member whose fields are all cleared keeps its place, so the members after it are kept as they were. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void clearedMemberLeavesTheOthersInPlace() throws Exception {
        Activity shown = StartSupport.launch();
        // Two members are written straight into the stored team before the Risk menu is opened,
        // each in the shape member() builds.
        DisplayUtils.savePreference(shown, "_TeamRiskJSONKey", new org.json.JSONArray()
                .put(member("Pat First", "11111111-1111-1111-1111-111111111111"))
                .put(member("Quinn Second", "22222222-2222-2222-2222-222222222222")));
        StartSupport.tap("More");
        StartSupport.tap("Risk");
        shown = StartSupport.tap("My team");
        // findHint returns the first shown field with each hint, so only the first member's fields
        // are emptied.
        for (String hint : new String[] {"Enter Name", "Enter Phone", "Enter Email"}) {
            type(hint, "");
        }
        shown.onBackPressed();
        StartSupport.settle();
        List<String> team = shownText(StartSupport.tap("My team"));
        // A count of 0 or 2 would mean the second member was lost or copied into the cleared
        // member's slot.
        assertEquals(team.toString(), 1, java.util.Collections.frequency(team, "Quinn Second"));
    }

    /** A team member as My team stores one, with no role picked. */
    private static org.json.JSONObject member(String name, String id) throws Exception {
        // Fixed, distinct ids keep the two stored members apart, and "options0" holds an empty
        // array.
        return new org.json.JSONObject().put("name", name).put("phone", "0400 000 005").put("email", "team@example.com")
                .put("id", id).put("options", new org.json.JSONObject().put("options0", new org.json.JSONArray()));
    }

    @Test
    public void crisisPlanShowsRisksAndTeam() throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Risk");
        StartSupport.tap("Risks");
        // Opening the risk and going back is enough for it to appear in the plan later.
        Activity shown = StartSupport.tap("Know the nearest exit");
        shown.onBackPressed();
        StartSupport.settle();
        addTeamMember("Casey Crisis", "0400 000 002", "casey@example.com");
        StartSupport.tap("Crisis");
        shown = StartSupport.tap("Respond to Crisis");

        List<String> plan = shownText(shown);
        assertTrue(plan.toString(), plan.contains("Know the nearest exit") && plan.contains("Casey Crisis"));
        // Ending the response asks for confirmation, which is answered Yes on the next line.
        press(shown, "End Crisis Response");
        shown = StartSupport.tap("Yes");
        // After that, the crisis page must report that no plan is in action.
        assertTrue(StartSupport.visibleText(shown).contains("Crisis response plan not in action"));
    }

    /** A role picked on a member's form is stored with the member and named in the crisis plan. */
    @Test
    public void pickedRoleIsShownInTheCrisisPlan() throws Exception {
        StartSupport.launch();
        StartSupport.tap("More");
        StartSupport.tap("Risk");
        StartSupport.tap("My team");
        Activity shown = StartSupport.tap("Add New Person");
        // Opens the role list in a dialog.
        shown.findViewById(R.id.selectListImgBtn).performClick();
        StartSupport.settle();
        // Position 1 with id 1 selects the list's second entry without needing a row view.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        confirm();
        type("Enter Name", "Drew Aid");
        shown.onBackPressed();
        StartSupport.settle();
        StartSupport.tap("Crisis");
        shown = StartSupport.tap("Respond to Crisis");

        List<String> plan = shownText(shown);
        int member = plan.indexOf("Drew Aid");
        // Both the role label and the role name must come after the member's name in the shown
        // texts.
        assertTrue(plan.toString(), member >= 0 && plan.subList(member, plan.size()).containsAll(List.of("Role", "First aid")));
    }

    @Test
    public void alertNotificationShowsItsMessage() throws Exception {
        Bundle extras = new Bundle();
        // With type "0" the launch shows the message under New Alert, and View then leads to a
        // page that lists an alert.
        extras.putString("Type", "0");
        extras.putString("Message", "Doors open at nine");
        Activity shown = StartSupport.launchWithExtras(extras);

        assertEquals(PhoneMain.class, shown.getClass());
        assertTrue(StartSupport.visibleText(shown).containsAll(List.of("New Alert", "Doors open at nine")));
        shown = StartSupport.tap("View");
        assertTrue(StartSupport.visibleText(shown).contains("Keynote starts on time"));
    }

    /**
     * An alert that arrives while the app runs: type 7 asks Yes or No; once it is closed, a type 6
     * alert shows with a single Ok.
     */
    @Test
    public void alertsWhileRunningAskByTheirType() throws Exception {
        Activity shown = StartSupport.launch();
        // The alert reaches the running app as an ordered broadcast carrying the action built by
        // alert().
        shown.sendOrderedBroadcast(alert("7", "Lunch is ready"), null);
        shown = StartSupport.settle();
        assertTrue(StartSupport.visibleText(shown).containsAll(List.of("Lunch is ready", "No", "Yes")));
        // Answering No closes the first dialog before the second alert is sent.
        shown = StartSupport.tap("No");

        shown.sendOrderedBroadcast(alert("6", "Room change"), null);
        List<String> text = StartSupport.visibleText(StartSupport.settle());
        // The type 6 dialog must not carry a No button.
        assertTrue(text.toString(), text.containsAll(List.of("Room change", "Ok")) && !text.contains("No"));
    }

    @Test
    public void achievementNotificationShowsTheAchievement() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Type", "8");
        // Data "1" picks the achievement that the overlay shows.
        extras.putString("Data", "1");
        Activity shown = StartSupport.launchWithExtras(extras);

        assertEquals(CorePageAchievementOverlay.class, shown.getClass());
        assertTrue(StartSupport.visibleText(shown).containsAll(List.of("Coffee lover", "Found the coffee cart")));
    }

    @Test
    public void reminderNotificationOpensItsPage() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("Type", "50");
        extras.putString("Message", "The keynote starts soon");
        // TemplateId and ModuleId are int extras, unlike the string Type and Message, and View
        // opens that module's page.
        extras.putInt("TemplateId", 22);
        extras.putInt("ModuleId", 1);
        Activity shown = StartSupport.launchWithExtras(extras);
        assertTrue(StartSupport.visibleText(shown).contains("The keynote starts soon"));

        shown = StartSupport.tap("View");
        assertTrue(StartSupport.visibleText(shown).contains("Opening keynote"));
    }

    @Test
    public void kioskCodeChecksIn() throws Exception {
        StartSupport.launch();
        signIn("SAM02");
        // The same body asks the server, before and after the scan, whether this profile has
        // scanned at this module.
        String visits = new JSONObject().put("projectId", 1).put("profileId", "2").put("templateId", 22)
                .put("moduleId", 1).put("checkScans", true).toString();
        // False before the scan, so the later true can only come from the scan.
        assertFalse(new JSONObject(StartSupport.fetch(server + "api/status", visits)).getBoolean("visited"));
        Activity shown = scan("sk~K1");

        assertTrue(StartSupport.visibleText(shown).contains("Opening keynote"));
        assertTrue(new JSONObject(StartSupport.fetch(server + "api/status", visits)).getBoolean("visited"));
    }

    @Test
    public void accessCodeOpensTheProfile() throws Exception {
        StartSupport.launch();
        signIn("ALEX01");
        // Scanning another user's access code opens that user's profile.
        Activity shown = scan("sc~SAM02");

        assertTrue(StartSupport.visibleText(shown).contains("Mr Sam Lee"));
    }

    /** A code that matches one of the project's badge patterns earns the badge once; a second scan is told so. */
    @Test
    public void badgeCodeIsRecordedOnce() throws Exception {
        StartSupport.launch();
        // The first scan earns the badge, and only the second is answered with the "already have"
        // message.
        scan("BADGE-COFFEE");
        Activity shown = scan("BADGE-COFFEE");

        assertTrue(StartSupport.visibleText(shown).contains("You already have Coffee lover"));
    }

    /** Codes of no known form, for another project, or that need a sign-in are refused. */
    @Test
    public void badQrCodesAreRefused() throws Exception {
        StartSupport.launch();
        // Each of these codes must give the same refusal toast.
        for (String code : new String[] {"sk~", "BADGE-COFFEE!", "sa~99~3~1,1"}) {
            scan(code);
            assertEquals(code, "Invalid QR Code", ShadowToast.getTextOfLatestToast());
            // Resetting the toasts makes each check see only the toast for its own code.
            ShadowToast.reset();
        }
        // A well-formed kiosk code still needs a sign-in, which this test never performed.
        Activity shown = scan("sk~K1");
        assertTrue(StartSupport.visibleText(shown).contains("You must be logged in to use this feature"));
    }

    @Test
    public void refreshDownloadsTheProjectAgain() throws Exception {
        Activity shown = StartSupport.launch();
        // Counts project downloads logged so far, so the check below does not depend on earlier
        // requests.
        int before = count(serverLog(), "POST /api/project\n");
        shown.findViewById(R.id.pm_settings).performClick();
        StartSupport.settle();
        shown.findViewById(R.id.pm_settings_refresh).performClick();
        shown = StartSupport.settle();

        // Exactly one more download must follow the refresh, and the menu must be shown again.
        assertEquals(before + 1, count(serverLog(), "POST /api/project\n"));
        assertTrue(StartSupport.visibleText(shown).contains("Main menu"));
    }

    /** Changing the project signs the user out and starts again from the Loader. */
    @Test
    public void changeProjectSignsOutThroughTheLoader() throws Exception {
        StartSupport.launch();
        signIn("ALEX01");
        Activity shown = StartSupport.settle();
        // Three back presses, settling after each, return to the screen with the settings bar.
        for (int i = 0; i < 3; i++) {
            shown.onBackPressed();
            StartSupport.settle();
        }
        int before = count(serverLog(), "GET /api/projects\n");
        shown.findViewById(R.id.pm_settings).performClick();
        StartSupport.settle();
        shown.findViewById(R.id.pm_settings_change).performClick();
        StartSupport.settle();
        // Picking a language completes the change and starts again through the loader.
        shown = StartSupport.pick("English");

        assertEquals(PhoneMain.class, shown.getClass());
        // The project list must have been fetched exactly once more.
        assertEquals(before + 1, count(serverLog(), "GET /api/projects\n"));
        assertEquals("", ProfileStore.getProfileId(shown));
    }

    private static Intent alert(String type, String message) {
        // The action is the app's package name followed by ".ALERT", and type and message go in as
        // string extras.
        return new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".ALERT")
                .putExtra("Type", type).putExtra("Message", message);
    }

    /** On the Risk menu: a new member on My team, with the page left so that it is stored. */
    private static void addTeamMember(String name, String phone, String email) throws Exception {
        StartSupport.tap("My team");
        Activity shown = StartSupport.tap("Add New Person");
        type("Enter Name", name);
        type("Enter Phone", phone);
        type("Enter Email", email);
        // Leaving the form is what stores the member.
        shown.onBackPressed();
        StartSupport.settle();
    }

    /** From the main menu: My event, Sign in, the access code. */
    private static void signIn(String code) throws Exception {
        StartSupport.tap("More");
        StartSupport.tap("Lists and feeds");
        StartSupport.tap("My event");
        StartSupport.tap("Sign in");
        type("Access code", code);
        confirm();
    }

    /** Opens the scanner, as its camera button would, and reads this code. */
    private static Activity scan(String code) throws Exception {
        Activity shown = StartSupport.settle();
        // Granting the camera permission first lets requestCameraScan go straight to the scanner
        // instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((BaseActivity) shown).requestCameraScan();
        // The code is typed into the scanner's QR code field and read by tapping Scan.
        type("QR code", code);
        return StartSupport.tap("Scan");
    }

    /** Types into the shown field with this hint, on the screen or on the dialog that shows. */
    private static void type(String hint, String text) throws Exception {
        Activity shown = StartSupport.settle();
        View field = findHint(shown.getWindow().getDecorView(), hint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched only when the screen has no such field and a dialog is still
        // showing.
        if (field == null && dialog != null && dialog.isShowing()) {
            field = findHint(dialog.getWindow().getDecorView(), hint);
        }
        assertNotNull("No field " + hint, field);
        field.requestFocus();
        ((EditText) field).setText(text);
    }

    /** Presses the positive button of the dialog that shows, then settles. */
    private static Activity confirm() throws Exception {
        StartSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        // Returns the activity in front after the dialog's action has settled.
        return StartSupport.settle();
    }

    /** Clicks the view with this text (or its clickable parent) where it is scrolled out of sight. */
    private static void press(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        // Walks up from the text view to its nearest clickable ancestor, so a label inside a row
        // clicks the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartSupport.settle();
    }

    /** Every text shown on the screen, also where it is scrolled out of sight. */
    private static List<String> shownText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped, and the text is trimmed so surrounding whitespace does not
        // break contains checks.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        // The loop condition re-checks the type on each pass, so a view that is not a group adds
        // nothing more.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly, without trimming.
        return StartSupport.search(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    private static View findHint(View view, String hint) {
        // String.valueOf turns a missing hint into "null", which none of the hints used here
        // equals.
        return StartSupport.search(view, v -> v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    private static ListView findList(View view) {
        // Returns the first ListView found in the tree.
        return (ListView) StartSupport.search(view, v -> v instanceof ListView);
    }

    /** What the server stand-in has printed: each request, and each document email it queued. */
    private static String serverLog() throws Exception {
        // Takes the digits after the last colon, allowing a trailing slash, so "host:4567/" gives
        // "4567".
        String port = server.replaceAll(".*:(\\d+)/?$", "$1");
        // The log sits in target under the basedir property, or under the working directory when
        // that property is unset.
        return Files.readString(new File(System.getProperty("basedir", "."), "target/server-" + port + ".log").toPath());
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
        // "a\nb\n" split on "\n" gives three pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
