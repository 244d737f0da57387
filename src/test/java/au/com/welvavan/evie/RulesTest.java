/*
 * Checks the app's configuration and data rules mostly by calling its classes directly rather than
 * through screens. Before each test, installProject installs project 1 through
 * AppInitializer.install, with the fixed MODULES rows and a chosen set of layouts. The tests read
 * that state back through AppConfig, DocumentRouter, AccessChecker, CachedPageStore and
 * DataVersions, and some install another project id to see what is replaced and what is kept per
 * project. Network rules go through JsonCallback against the shared test server, and date and
 * comment rules through EventDate, ItemDateComparator and Comment with fixed inputs.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DataVersions;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.ItemDateComparator;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ItemHost;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.feed.Comment;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.startup.AppInitializer;

/** The rules under the jobs: project values, install, access, item state, requests, dates and documents. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Module rows in lenient org.json syntax (unquoted names, single quotes); install quotes the
     * numeric field ids later. Each row is shaped for a test below: 9:1 holds fields of every kind
     * for the getters; rows of templates 20 and 21 under 9:1 carry orders 2, 1, 3 and 0, and 20:3
     * also has access:1; 30:1 and 70:1 have access:1; rows 25 carry dates and rows 26 carry times;
     * rows 10 feed the document test.
     */
    private static final String MODULES = "[{templateId:9,moduleId:1,fields:{1:'Menu',2:' 12 ',3:'abc',4:'true',5:'1',6:'yes',7:null}},"
            + "{templateId:20,moduleId:2,parentTemplateId:9,parentModuleId:1,order:2},"
            + "{templateId:20,moduleId:1,parentTemplateId:9,parentModuleId:1,order:1},"
            + "{templateId:20,moduleId:3,parentTemplateId:9,parentModuleId:1,order:3,access:1},"
            + "{templateId:21,moduleId:3,parentTemplateId:9,parentModuleId:1,order:0},"
            + "{templateId:30,moduleId:1,access:1},{templateId:31,moduleId:1,parentTemplateId:30,parentModuleId:1},"
            + "{templateId:70,moduleId:1,access:1},{templateId:5,moduleId:1,fields:{131:'20',132:'2'}},"
            + "{templateId:25,moduleId:1,fields:{2:'2024-03-14'}},{templateId:25,moduleId:2,fields:{2:'2024-03-13'}},"
            + "{templateId:26,moduleId:1,parentTemplateId:25,parentModuleId:1,fields:{100:'9:00'}},"
            + "{templateId:26,moduleId:2,parentTemplateId:25,parentModuleId:1,fields:{100:'10:00'}},"
            + "{templateId:26,moduleId:3,parentTemplateId:25,parentModuleId:2,fields:{100:'11:00'}},"
            + "{templateId:26,moduleId:4,fields:{102:'2024-03-14',100:'09:00'}},"
            + "{templateId:10,moduleId:1,fields:{42:'0',44:'short.pdf'}},{templateId:10,moduleId:2,fields:{42:'5',43:'10',44:'2'}},"
            + "{templateId:10,moduleId:3,fields:{42:'x'}},{templateId:10,moduleId:4,fields:{42:'7'}}]";

    /**
     * The Robolectric application, set before each test and passed to every call that reads
     * installed state.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.server();
    }

    @Before
    public void installProject() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one starts from project 1 with layout 22 fully
        // described, layout ' 7 ' holding only an unreadable colour, and a non-numeric key x.
        install(1, "{22:{templateId:22,childTemplateId:26,pageType:526,columns:2,backgroundColor:'#FF1565C0',notesType:1,"
                + "header:{style:2,items:[{kind:100,format:100,fieldId:1}]},rows:[{kind:102,format:101}],"
                + "sections:[[{kind:100,format:104,fieldId:6}],[{kind:111,format:100,fieldId:26},{kind:107,format:101,fieldId:142}]]},"
                + "' 7 ':{backgroundColor:'blue?'},x:{}}");
    }

    /**
     * Builds the config text and installs it, then returns AppConfig.getInstance. dataVersions is
     * [projectId + 2, 1], so project 1 gives [3, 1] and project 2 gives [4, 1]. The regex quotes a
     * run of digits followed by a colon only after { or a comma, so {1:'Menu' becomes {'1':'Menu',
     * while '9:00' and ' 7 ' are left as they are.
     */
    private AppConfig install(int projectId, String layouts) throws Exception {
        // Field, label and layout ids are JSON names: quoted here.
        AppInitializer.install(app, new JSONObject(("{project:{projectId:" + projectId + ",projectCode:'demo',siteId:'demo'},"
                + "dataVersions:[" + (projectId + 2) + ",1],modules:" + MODULES + ",labels:{4007:'Bookmarks'},"
                + "features:{1:true,2:1,3:'0',4:'true',5:false},colours:{8:'#FF1565C0',9:'#123456',10:'blue?'},files:['guide.pdf'],"
                + "layouts:" + layouts + "}").replaceAll("([{,])(\\d+):", "$1'$2':")));
        return AppConfig.getInstance(app);
    }

    /**
     * Renders each item as templateId:moduleId, so ListItem(2, 26) becomes 26:2 and lists can be
     * compared as plain strings.
     */
    private static List<String> ids(List<? extends ItemHost> items) {
        List<String> ids = new ArrayList<>();
        for (ItemHost item : items) {
            ids.add(item.getTemplateId() + ":" + item.getModuleId());
        }
        return ids;
    }

    @Test
    public void moduleValuesLabelsFeaturesAndColoursFallBackWhenAbsent() {
        AppConfig config = AppConfig.getInstance(app);
        assertEquals("Menu", config.getText(9, 1, 1));
        // A missing field, a null field and a missing module all read as the empty string.
        assertEquals("", config.getText(9, 1, 99));
        assertEquals("", config.getText(9, 1, 7));
        assertEquals("", config.getText(99, 1, 1));
        // getInt trims before parsing (' 12 ' gives 12) and yields 0 for text that is not a number
        // and for a missing module.
        assertEquals(12, config.getInt(9, 1, 2));
        assertEquals(0, config.getInt(9, 1, 3));
        assertEquals(0, config.getInt(99, 1, 2));
        // Only 'true' and '1' count as true here; 'yes' and a missing field read false.
        assertTrue(config.getBoolean(9, 1, 4) && config.getBoolean(9, 1, 5));
        assertFalse(config.getBoolean(9, 1, 6) || config.getBoolean(9, 1, 99));
        assertEquals("Bookmarks", config.getLabel(4007));
        assertEquals("", config.getLabel(1));
        // Features 1, 2 and 4 hold true, 1 and 'true'; 3 holds '0', 5 holds false and 6 is absent,
        // and all three read as off.
        assertTrue(config.isEnabled(1) && config.isEnabled(2) && config.isEnabled(4));
        assertFalse(config.isEnabled(3) || config.isEnabled(5) || config.isEnabled(6));
        // A six-digit colour gains full alpha (#123456 gives 0xFF123456); an unparseable value and
        // an absent id both give Color.GRAY.
        assertEquals(0xFF1565C0, config.getColor(8));
        assertEquals(0xFF123456, config.getColor(9));
        assertEquals(Color.GRAY, config.getColor(10));
        assertEquals(Color.GRAY, config.getColor(11));
        assertTrue(config.hasFile("guide.pdf"));
        assertFalse(config.hasFile("other.pdf"));
    }

    @Test
    public void requestsCarryTheProjectAndTheUser() throws Exception {
        AppConfig config = AppConfig.getInstance(app);
        // Read before the reinstall at the end, so the two tokens can be compared.
        String token = config.token;
        JSONObject request = AppConfig.createRequest(app);
        // Comparing an ordered list checks the order of the request's keys as well as which keys
        // there are.
        assertEquals(Arrays.asList("projectId", "deviceId", "profileId", "token", "language"), keys(request));
        assertEquals(1, request.get("projectId"));
        // Signed out, profileId is the empty string, so the query string below carries profileId=
        // with nothing after it.
        assertEquals("", request.get("profileId"));
        assertFalse(token.isEmpty() || request.getString("deviceId").isEmpty());
        assertEquals("?projectId=1&deviceId=" + request.getString("deviceId") + "&profileId=&token=" + token
                + "&language=" + request.getString("language"), AppConfig.getAuthToken(app));
        // Setting the public fields directly counts as signed in for this check, and the query
        // then carries profileId=5.
        config.loggedIn = true;
        config.profileId = "5";
        assertTrue(AppConfig.getAuthToken(app).contains("&profileId=5&"));
        // A leading slash is dropped before the base URL is put in front; an absolute address
        // comes back unchanged.
        assertEquals(AppConstants.BASE_URL + "api/x", AppConfig.resolveUrl(app, "/api/x"));
        assertEquals("http://h/a", AppConfig.resolveUrl(app, "http://h/a"));
        // The token is made once per device and project: a new install keeps it.
        assertEquals(token, install(1, "{}").token);
    }

    private static List<String> keys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    @Test
    public void installWritesLayoutsThatLoadBackAndReplacesTheOldOnes() throws Exception {
        ModuleInfo layout = DocumentRouter.loadLayout(app, 22);
        assertEquals(26, layout.childTemplateId);
        assertEquals(526, layout.pageType);
        assertEquals(2, layout.columns);
        assertEquals(0xFF1565C0, layout.backgroundColor);
        assertEquals(1, layout.notesType);
        assertTrue(layout.hasHeader && !layout.hasFooter);
        assertEquals(2, layout.headerStyle);
        assertEquals(1, layout.headerItems.get(0).fieldId);
        assertEquals(101, layout.rows.get(0).format);
        // The row gave no fieldId, so it reads 0.
        assertEquals(0, layout.rows.get(0).fieldId);
        assertEquals(2, layout.sections.size());
        // findRow looks rows up by kind and reaches those inside sections: kind 107 gives field
        // 142 and kind 111 gives field 26; an unknown kind gives null.
        assertEquals(142, layout.findRow(107).fieldId);
        assertEquals(26, layout.findRow(111).fieldId);
        assertNull(layout.findRow(999));
        // A colour that is not one is no colour, as an absent one.
        ModuleInfo empty = DocumentRouter.loadLayout(app, 7);
        // Defaults for a layout with nothing readable: one column, and zero for colour, page type
        // and child template.
        assertEquals(1, empty.columns);
        assertEquals(0, empty.backgroundColor + empty.pageType + empty.childTemplateId);
        assertTrue(empty.rows.isEmpty() && empty.sections.isEmpty() && empty.headerItems.isEmpty() && !empty.hasHeader);
        assertArrayEquals(new int[] {3, 1}, DataVersions.load(app));

        // Installing project 2 with only layout 9 removes layout 22 and moves dataVersions to [4,
        // 1].
        AppConfig config = install(2, "{9:{pageType:100}}");
        assertEquals("2", config.projectId);
        assertNull(DocumentRouter.loadLayout(app, 22));
        assertEquals(100, DocumentRouter.loadLayout(app, 9).pageType);
        assertArrayEquals(new int[] {4, 1}, DataVersions.load(app));
    }

    @Test
    public void childItemsComeInOrderAndLeaveOutClosedModules() {
        // With filter 0 both child templates come back, sorted by order: 21:3 (0), 20:1 (1), 20:2
        // (2); 20:3 has access:1 and is dropped while signed out.
        assertEquals(Arrays.asList("21:3", "20:1", "20:2"), ids(AccessChecker.getChildItems(app, 9, 1, 0)));
        // A filter of 20 keeps only the template 20 rows.
        assertEquals(Arrays.asList("20:1", "20:2"), ids(AccessChecker.getChildItems(app, 9, 1, 20)));
        // 70:1 has access:1 yet stays open while signed out, and a page with no module row (99:9)
        // counts as open.
        assertTrue(DocumentRouter.isPageAccessible(app, 70, 1));
        assertTrue(DocumentRouter.isPageAccessible(app, 20, 1));
        assertTrue(DocumentRouter.isPageAccessible(app, 99, 9));
        // 30:1 is closed, and so is its child 31:1, although 31:1's own row has no access value.
        assertFalse(DocumentRouter.isPageAccessible(app, 30, 1));
        assertFalse(DocumentRouter.isPageAccessible(app, 31, 1));
        // For 5:1 the result is the row named by its fields 131 and 132 ('20' and '2'); for 26:1
        // it is the parent row 25:1; 9:1, which has neither, and an absent module both give null.
        assertEquals("20:2", ids(Arrays.asList(AccessChecker.findItem(app, 5, 1))).get(0));
        assertEquals("25:1", ids(Arrays.asList(AccessChecker.findItem(app, 26, 1))).get(0));
        assertNull(AccessChecker.findItem(app, 9, 1));
        assertNull(AccessChecker.findItem(app, 99, 1));

        AppConfig config = AppConfig.getInstance(app);
        config.loggedIn = true;
        config.profileId = "5";
        // Once signed in, the child 31:1 opens and 20:3 joins the list in its order-3 place.
        assertTrue(DocumentRouter.isPageAccessible(app, 31, 1));
        assertEquals(Arrays.asList("20:1", "20:2", "20:3"), ids(AccessChecker.getChildItems(app, 9, 1, 20)));
    }

    @Test
    public void itemStateIsKeptPerItemAndPerProject() throws Exception {
        // ListItem(1, 20) is module 20:1; its stored state starts neither bookmarked nor seen.
        CachedPage page = CachedPageStore.get(app, new ListItem(1, 20));
        assertFalse(page.bookmarked || page.seen);
        page.bookmarked = true;
        page.notes = "Bring slides";
        page.save(app);
        // State is kept per item: 20:2 is untouched by saving 20:1.
        assertFalse(CachedPageStore.get(app, new ListItem(2, 20)).bookmarked);
        assertFalse(CachedPageStore.hasCachedPages(app, 2));
        assertEquals(Arrays.asList(20), CachedPageStore.getMenuIds(app));

        // Installing project 2 hides project 1's saved state instead of deleting it: installing
        // project 1 again brings back the bookmark and the notes.
        install(2, "{}");
        assertFalse(CachedPageStore.get(app, new ListItem(1, 20)).bookmarked);
        assertTrue(CachedPageStore.getMenuIds(app).isEmpty());

        install(1, "{}");
        page = CachedPageStore.get(app, new ListItem(1, 20));
        assertTrue(page.bookmarked);
        assertEquals("Bring slides", page.notes);
        assertEquals("Bring slides", CachedPageStore.getByType(app, 20).get(1).notes);
    }

    /**
     * Runs a JsonCallback and waits for its reply. The cell starts as the string "none" so that a
     * null reply can be told apart from no reply. The loop waits up to 600 rounds of 50 ms, about
     * 30 seconds, idling the main looper so a callback posted there can run. If no reply comes,
     * the cast of "none" throws and the test fails.
     */
    private static JSONObject call(String url, JSONObject body) throws InterruptedException {
        final Object[] reply = {"none"};
        JsonCallback callback = new JsonCallback(url) {
            @Override
            public void onResponse(JSONObject response) {
                reply[0] = response;
            }
        };
        // A null body uses the no-argument execute; any other body is sent with the request.
        if (body == null) {
            callback.execute();
        } else {
            callback.execute(body);
        }
        for (int i = 0; i < 600 && "none".equals(reply[0]); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (JSONObject) reply[0];
    }

    @Test
    public void jsonCallbackResolvesPathsAndGivesNullOnFailure() throws Exception {
        // A relative path and one with a leading slash both reach the server; the 200 is read from
        // the reply body's response field.
        assertEquals(200, call("api/projects", null).getInt("response"));
        assertEquals(200, call("/api/project", new JSONObject().put("projectId", 1)).getInt("response"));
        assertNull(call("web/forecast", null));
        // api/events answers with a JSON array (ListPagesTest parses it as one), not an object, so
        // the callback gets null; an unknown path and an unreachable port give null too.
        assertNull(call("api/events", null));
        assertNull(call("api/nothing-here", new JSONObject()));
        assertNull(call("http://localhost:1/api/projects", null));
    }

    @Test
    public void commentsTellTheirAgeFromGmtTimes() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved to Sydney and put back in finally, so the ages below must come
        // from reading the times as GMT, not as local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            long now = System.currentTimeMillis();
            // Seconds before now and the subtitle each should give: 30 s is just now, 90 s one
            // minute, 7300 s (2 h 1 min 40 s) two hours, 93600 s (26 h) yesterday, 259200 s (72 h)
            // three days.
            String[][] cases = {{"30", "Just now"}, {"90", "1 minute ago"}, {"7300", "2 hours ago"}, {"93600", "Yesterday"},
                    {"259200", "3 days ago"}};
            Comment comment = new Comment();
            for (String[] c : cases) {
                // Each created time is formatted in GMT from now minus the case's seconds, and
                // timestamp must keep that text exactly.
                String created = gmt.format(new Date(now - Long.parseLong(c[0]) * 1000));
                comment.parse(new JSONObject().put("commentId", 4).put("text", "Hi").put("created", created), gmt);
                assertEquals(created, c[1], comment.subtitle);
                assertEquals(created, comment.timestamp);
            }
            // An old fixed time falls back to a calendar date as its subtitle.
            comment.parse(new JSONObject().put("commentId", 4).put("created", "2024-03-12 10:00:00"), gmt);
            assertEquals("12 March 2024", comment.subtitle);
            try {
                // A reply without commentId makes parse throw JSONException.
                comment.parse(new JSONObject().put("created", "2024-03-12 10:00:00"), gmt);
                throw new AssertionError("A comment without an id was read");
            } catch (JSONException expected) {
                // the caller skips the reply
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateRangesReadWellAndItemsSortByDayThenTime() {
        // Same month and year: the day range is followed by one month name and one year.
        assertEquals("12 - 14 March 2024", EventDate.formatRange("2024-03-12", "2024-03-14"));
        // When the months differ, each end keeps its own month; when the years differ as well,
        // both ends are full dates.
        assertEquals("30 March - 2 April 2024", EventDate.formatRange("2024-03-30", "2024-04-02"));
        assertEquals("30 December 2024 - 2 January 2025", EventDate.formatRange("2024-12-30", "2025-01-02"));
        // A time part is dropped, and an empty end or an end equal to the start gives a single
        // date.
        assertEquals("12 March 2024", EventDate.formatRange("2024-03-12 09:00", ""));
        assertEquals("12 March 2024", EventDate.formatRange("2024-03-12", "2024-03-12"));
        // Text that is not a date comes back unchanged; the ends 2024-02-30 and Soon come back
        // joined as given with " - ".
        assertEquals("TBA", EventDate.formatRange("TBA", ""));
        assertEquals("2024-02-30 - Soon", EventDate.formatRange("2024-02-30", "Soon"));

        List<ListItem> items = new ArrayList<>(Arrays.asList(new ListItem(2, 26), new ListItem(4, 26), new ListItem(3, 26),
                new ListItem(1, 26)));
        // 26:3 sorts first because its parent day 25:2 is 13 March; the others fall on 14 March,
        // through parent 25:1 or, for 26:4, its own date field. 26:1 and 26:4 are both at 9:00,
        // yet 26:1 must come first although the input lists 26:4 earlier; since List.sort is
        // stable, the comparator itself must separate them. 26:2 at 10:00 comes last.
        items.sort(new ItemDateComparator(app));
        assertEquals(Arrays.asList("26:3", "26:1", "26:4", "26:2"), ids(items));
    }

    @Test
    public void documentsWithBadDataOrASelfAliasOnlyWarn() {
        // The expected toast for modules 1 to 5; only module 2 warns of a loop, and no template 10
        // row exists for module 5.
        String[] expected = {"Error Loading Document", "Infinite Document Loop Not Advised...", "Error Loading Document",
                "Error Loading Document", "Error Loading Document"};
        for (int moduleId = 1; moduleId <= 5; moduleId++) {
            // The toast record is cleared each round so an earlier toast cannot satisfy the next
            // assertion.
            ShadowToast.reset();
            // Called with a null second argument and 0 as the last; a bad module must show a
            // toast, and any exception fails the test.
            DocumentRouter.openDocument(app, null, moduleId, 0);
            assertEquals("module " + moduleId, expected[moduleId - 1], ShadowToast.getTextOfLatestToast());
        }
    }
}
