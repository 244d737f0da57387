package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the start test and the start runner share: the server stand-in, the launch from the launcher
 * activity, the screen's visible text and its picture.
 */
final class StartSupport {

    private static final long TIMEOUT_MS = 90000;
    private static final long SETTLED_MS = 1500;
    private static ActivityController<? extends Activity> current;

    private StartSupport() {
    }

    /**
     * The server's base address. Starts the stand-in (java stubs/server/src/Server.java on a free
     * port, once per JVM) unless the system property evie.server already names a server, and sets
     * that property, which AppConstants reads when it loads.
     */
    static String server() throws Exception {
        String base = System.getProperty("evie.server");
        if (base != null) {
            return base;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File root = new File(System.getProperty("basedir", "."));
        File log = new File(root, "target/server-" + port + ".log");
        log.getParentFile().mkdirs();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/src/Server.java", String.valueOf(port))
                .directory(root).redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        base = "http://localhost:" + port + "/";
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                get(base + "api/projects");
                break;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    process.destroy();
                    throw new IOException("Server stand-in did not start: " + Files.readString(log.toPath()), e);
                }
                Thread.sleep(200);
            }
        }
        System.setProperty("evie.server", base);
        return base;
    }

    /** The reply text of a GET (body null) or a JSON POST to the server. */
    static String fetch(String address, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    static String get(String address) throws IOException {
        return fetch(address, null);
    }

    /**
     * Launches the activity that the manifest names for MAIN/LAUNCHER and follows each activity
     * that is started, letting the main looper and the background work run, until the screen has
     * settled: no activity to start, no AsyncTask running and the visible text unchanged for a while.
     * Returns the activity on screen.
     */
    static Activity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) {
            throw new AssertionError("The manifest declares no launcher activity");
        }
        intent.setClassName(app, launcher.activityInfo.name);
        chooseLanguage(app);
        current = start(intent);
        return settle();
    }

    /** As on a device where English was chosen before, so the launcher does not ask for a language. */
    private static void chooseLanguage(Application app) {
        if (au.com.welvavan.evie.Models.DisplayUtils.getPreference(app, "KEY_LANGUAGE").isEmpty()) {
            au.com.welvavan.evie.Models.DisplayUtils.savePreference(app, "KEY_LANGUAGE", "en");
        }
    }

    /**
     * Lets the main looper and the background work run, following each activity that is started,
     * until the screen has settled. Returns the activity on screen.
     */
    static Activity settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        String text = null;
        long changed = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
                current = start(next);
                changed = System.currentTimeMillis();
                continue;
            }
            String now = String.join("\n", visibleText(current.get()));
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            if (busy || !now.equals(text)) {
                text = now;
                changed = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - changed > SETTLED_MS) {
                break;
            }
        }
        return current.get();
    }

    /** Clicks the shown view whose text is exactly this (or its nearest clickable parent), then settles. */
    static Activity tap(String text) throws InterruptedException {
        View view = find(current.get().getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + visibleText(current.get()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    /** Picks the item that reads this in the list dialog (AlertDialog items) on show, then settles. */
    static Activity pick(String item) throws InterruptedException {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        return settle();
    }

    /** The first shown view of this type under the view, depth first, or null. */
    static View find(View view, Class<?> type) {
        return search(view, v -> type.isInstance(v) && v.isShown());
    }

    /** The first view under the view, itself included, that is wanted, depth first, or null. */
    static View search(View view, java.util.function.Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = search(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("Started activity not found: " + intent, e);
        }
    }

    /** The texts shown on the activity's window and on a dialog that is showing, top to bottom. */
    static List<String> visibleText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Launches the launcher activity with these extras, as a notification tap does, and settles.
     * Returns the activity on screen.
     */
    static Activity launchWithExtras(android.os.Bundle extras) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name).putExtras(extras);
        chooseLanguage(app);
        current = start(intent);
        return settle();
    }

    /**
     * Taps the row of a list (AdapterView) that shows this text, as a finger would: the list's item
     * click, with the row's position. Then settles.
     */
    static Activity tapListRow(String text) throws InterruptedException {
        View view = find(current.get().getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("No list row shows \"" + text + "\" on " + visibleText(current.get()));
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** Starts this activity as the one on screen, as the system does for an intent, and settles. */
    static Activity startAndSettle(Intent intent) throws InterruptedException {
        if (current != null && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
        current = start(intent);
        return settle();
    }
}
