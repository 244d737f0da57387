package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.PhoneUI.PhoneDrawer;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.PhoneUI.PhoneMenuFragment;
import au.com.welvavan.evie.PhoneUI.VideoActivity;
import au.com.welvavan.evie.SharedUI.TabletMenuFragment;

/** The menu styles, the drawer host, sub-menus, the launcher's project choice and retry, and the media player. */
@RunWith(RobolectricTestRunner.class)
public class HostsAndMenusTest {

    /** The data folder of the server that StartSupport starts; a test may add a project folder for its run. */
    private static final File DATA = new File(System.getProperty("basedir", "."), "stubs/server/data");
    private static String server;
    private final List<File> added = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartSupport.server();
    }

    @After
    public void removeAddedFolders() throws Exception {
        for (File folder : added) {
            try (var files = Files.walk(folder.toPath())) {
                files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Style 100: one row per item, the weather line of the server's weather, banners that rotate every 5 s. */
    @Test
    public void menuStyle100ShowsRowsWeatherAndRotatingBanners() throws Exception {
        JSONObject weather = new JSONObject(StartSupport.get(server + "data/2.5/weather?lat=-33.8688&lon=151.2093"));
        String line = "Sydney " + (int) (weather.getJSONObject("main").getDouble("temp") - 273.15) + "°C - "
                + weather.getJSONArray("weather").getJSONObject(0).getString("description");

        Activity menu = restartWithStyle(100, true);
        List<String> shown = StartSupport.visibleText(menu);
        assertTrue(menuFragment(menu) instanceof PhoneMenuFragment);
        assertTrue(shown + " lacks " + line, shown.contains(line));
        assertShows(shown, "Welcome", "Schedule");
        ViewSwitcher banners = menu.findViewById(R.id.bcec_menu_switcher);
        int banner = banners.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(banner, banners.getDisplayedChild());
        assertShows(StartSupport.visibleText(StartSupport.tap("Schedule")), "Opening keynote");
    }

    /** Style 100 for a project that names no place: the weather line says it has none. */
    @Test
    public void menuStyle100WithoutAPlaceSaysWeatherIsUnavailable() throws Exception {
        assertShows(StartSupport.visibleText(restartWithStyle(100, false)), "Unable to load weather", "Welcome");
    }

    /** Style 101: the menu's title over its rows; a row opens its page. */
    @Test
    public void menuStyle101ShowsTitledRowsThatOpenPages() throws Exception {
        Activity menu = restartWithStyle(101, true);
        List<String> shown = StartSupport.visibleText(menu);
        assertTrue(menuFragment(menu) instanceof TabletMenuFragment);
        assertEquals(Arrays.asList("Main menu", "Welcome", "Schedule"), shown.subList(0, 3));
        assertShows(StartSupport.visibleText(StartSupport.tap("Schedule")), "Opening keynote");
    }

    /** "More" opens its sub-menu; back returns to the main menu, where back twice leaves the app. */
    @Test
    public void subMenuOpensAndBackReturnsToMainMenu() throws Exception {
        StartSupport.launch();
        Activity host = StartSupport.tap("More");
        List<String> shown = StartSupport.visibleText(host);
        assertShows(shown, "Our sponsor", "Lists and feeds", "Layout pages", "Risk");
        assertFalse(shown.contains("Schedule"));

        host.onBackPressed();
        shown = StartSupport.visibleText(StartSupport.settle());
        assertShows(shown, "Main menu", "Schedule", "More");
        assertFalse(shown.contains("Risk"));
        host.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** A main host of appMode 2, made again with its saved state (as after a rotation), shows its menu again. */
    @Test
    public void appMode2HostRecreatedShowsItsMenu() throws Exception {
        StartSupport.launch();
        File file = new File(DisplayUtils.getFolder(RuntimeEnvironment.getApplication()), "project.json");
        JSONObject data = new JSONObject(Files.readString(file.toPath()));
        data.getJSONObject("project").put("appMode", 2);
        Files.writeString(file.toPath(), data.toString());
        Bundle state = new Bundle();
        Robolectric.buildActivity(PhoneMain.class).setup().saveInstanceState(state).pause().stop().destroy();
        Activity host = Robolectric.buildActivity(PhoneMain.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertShows(StartSupport.visibleText(host), "Schedule");
    }

    /** The launcher's progress ring, stopped (a failed step) and started again (Retry), is not left faded out. */
    @Test
    public void progressRingStartedAfterAStopIsNotFadedOut() {
        ANProgressLoadingView ring = new ANProgressLoadingView(RuntimeEnvironment.getApplication(), null);
        ring.setRunning(false);
        ring.setRunning(true);
        assertNull(ring.getAnimation());
    }

    /** A project of appMode 1 opens in the drawer host; the drawer lists its menu and a line opens its page. */
    @Test
    public void drawerProjectShowsItsMenuInTheDrawer() throws Exception {
        addSecondProject();
        launchAfresh();
        Activity host = pickProject("Second Event");
        assertEquals(PhoneDrawer.class, host.getClass());
        DrawerLayout drawer = host.findViewById(R.id.drawer_layout);
        View pane = host.findViewById(R.id.left_drawer);
        drawer.openDrawer(pane, false);
        StartSupport.settle();
        ListView lines = (ListView) ((ViewGroup) pane).getChildAt(0);
        assertEquals("Hello", lines.getItemAtPosition(0));
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        assertShows(StartSupport.visibleText(StartSupport.settle()), "Greetings from the second event.");
        // The drawer slides shut, a frame at a time.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(pane); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(pane));
    }

    /** With two projects the launcher asks; the settings bar's project change asks again and loads the chosen one. */
    @Test
    public void projectChangeFromSettingsBarAsksAndLoadsTheChosenProject() throws Exception {
        addSecondProject();
        Activity loader = launchAfresh();
        assertShows(StartSupport.visibleText(loader), "Select a project", "Demo Event", "Second Event");
        Activity host = pickProject("Demo Event");
        assertShows(StartSupport.visibleText(host), "Schedule");

        host.findViewById(R.id.pm_settings).performClick();
        host.findViewById(R.id.pm_settings_change).performClick();
        assertShows(StartSupport.visibleText(StartSupport.settle()), "Select a project");
        assertShows(StartSupport.visibleText(pickProject("Second Event")), "Second menu");
    }

    /** With two projects a later start keeps the device's project, and KEY_GO_TO_PROJECT loads the named one. */
    @Test
    public void launcherKeepsTheDevicesProjectOrGoesToTheNamedOne() throws Exception {
        addSecondProject();
        launchAfresh();
        pickProject("Demo Event");
        assertShows(StartSupport.visibleText(launchAfresh()), "Main menu", "Schedule");

        Bundle extras = new Bundle();
        extras.putString("KEY_GO_TO_PROJECT", "SECOND");
        Activity host = StartSupport.launchWithExtras(extras);
        assertEquals(PhoneDrawer.class, host.getClass());
        assertShows(StartSupport.visibleText(host), "Second menu", "Hello");
    }

    /** A server that fails: the launcher says so and offers Retry, which loads once the server answers again. */
    @Test
    public void failingServerOffersRetryThatLoadsOnceItAnswers() throws Exception {
        File broken = folder("broken");
        Files.writeString(new File(broken, "project.json").toPath(), "{");
        List<String> shown = StartSupport.visibleText(StartSupport.launch());
        assertShows(shown, "Unable to contact the server", "No Connection", "Retry");

        removeAddedFolders();
        added.clear();
        Activity host = StartSupport.tap("Retry");
        assertEquals(PhoneMain.class, host.getClass());
        assertShows(StartSupport.visibleText(host), "Schedule");
    }

    /** A document of type 2 opens the player, which plays the copy of the module's file that the launcher put on the device. */
    @Test
    public void mediaDocumentPlaysTheDeviceCopy() throws Exception {
        List<DataSource> played = new ArrayList<>();
        VideoActivity video = playMedia(played);
        File copy = DisplayUtils.getFile(video, "media/welcome.wav");
        assertEquals(Arrays.asList(DataSource.toDataSource(video, Uri.fromFile(copy))), played);
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(new File(DATA, "demo/files/media/welcome.wav").length(), copy.length());
    }

    /** While the media plays, the player shows the caption of the moment from the app's captions file. */
    @Test
    public void captionShowsWhileTheMediaPlays() throws Exception {
        VideoActivity video = playMedia(new ArrayList<>());
        View caption = video.findViewById(R.id.txtSubtitles);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Welcome to the Demo Event.", ((android.widget.TextView) caption).getText().toString());
    }

    /** When the player's surface goes and comes back, the old player is released and a new one plays. */
    @Test
    public void surfaceMadeAgainReleasesTheOldPlayer() throws Exception {
        VideoActivity video = playMedia(new ArrayList<>());
        MediaPlayer first = video.mediaPlayer;
        video.surfaceDestroyed(video.surfaceHolder);
        video.surfaceCreated(video.surfaceHolder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(video.mediaPlayer.isPlaying());
    }

    /** Opens "Welcome message (media)" from the last "Layout pages" tab and lets the player start; sources go to played. */
    private VideoActivity playMedia(List<DataSource> played) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        StartSupport.launch();
        StartSupport.tap("More");
        Activity menu = StartSupport.tap("Layout pages");
        ViewPager pager = find(menu.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        StartSupport.settle();
        VideoActivity video = (VideoActivity) StartSupport.tap("Welcome message (media)");
        video.surfaceCreated(video.surfaceHolder);
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    /** Launches as a new process does, with no project loaded yet (the project data is static and outlives a test). */
    private static Activity launchAfresh() throws InterruptedException {
        AppConfig.reload(RuntimeEnvironment.getApplication());
        return StartSupport.launch();
    }

    /**
     * Launches, sets the menu style (1,1,6) in the project data on the device (and drops the weather's place unless
     * withPlace) and starts the host again.
     */
    private Activity restartWithStyle(int style, boolean withPlace) throws Exception {
        StartSupport.launch();
        File file = new File(DisplayUtils.getFolder(RuntimeEnvironment.getApplication()), "project.json");
        JSONObject data = new JSONObject(Files.readString(file.toPath()));
        JSONArray modules = data.getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            if (module.getInt("templateId") == 1 && module.getInt("moduleId") == 1) {
                module.getJSONObject("fields").put("6", String.valueOf(style));
            } else if (module.getInt("templateId") == 11 && !withPlace) {
                module.getJSONObject("fields").remove("120");
            }
        }
        Files.writeString(file.toPath(), data.toString());
        return StartSupport.startAndSettle(new Intent(RuntimeEnvironment.getApplication(), PhoneMain.class));
    }

    private static Object menuFragment(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    /** Taps the project's name in the launcher's list. */
    private static Activity pickProject(String name) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(name));
        return StartSupport.settle();
    }

    /** A second project on the server, opened in the drawer host (appMode 1), with one page. */
    private void addSecondProject() throws Exception {
        File second = folder("second");
        Files.writeString(new File(second, "project.json").toPath(),
                "{\"projectId\": 2, \"projectCode\": \"second\", \"name\": \"Second Event\", \"appMode\": 1}");
        Files.writeString(new File(second, "modules.json").toPath(), "{\"modules\": ["
                + "{\"templateId\": 9, \"moduleId\": 1, \"fields\": {\"1\": \"Second menu\"}},"
                + "{\"templateId\": 20, \"moduleId\": 1, \"parentTemplateId\": 9, \"parentModuleId\": 1, \"order\": 1,"
                + " \"fields\": {\"1\": \"Hello\", \"6\": \"<p>Greetings from the second event.</p>\"}}]}");
        new File(second, "layouts").mkdir();
        Files.copy(new File(DATA, "demo/layouts/20.json").toPath(), new File(second, "layouts/20.json").toPath());
    }

    private File folder(String name) {
        File folder = new File(DATA, name);
        added.add(folder);
        assertTrue(folder.mkdirs());
        return folder;
    }

    private static void assertShows(List<String> shown, String... texts) {
        assertTrue(shown + " lacks one of " + Arrays.toString(texts), shown.containsAll(Arrays.asList(texts)));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
