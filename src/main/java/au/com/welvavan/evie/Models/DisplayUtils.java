package au.com.welvavan.evie.Models;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.json.JSONArray;

import java.io.File;
import java.util.UUID;

/**
 * Screen measures, platform checks, the app's folders and its stored settings (the default
 * SharedPreferences).
 */
public final class DisplayUtils {

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private DisplayUtils() {
    }

    // ---- measures ----

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context.getResources(), "navigation_bar_height");
    }

    private static int systemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    // ---- platform checks ----

    /** Whether the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && system.getBoolean(id);
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Phones from KitKat on draw pages under a translucent status bar, so tops move down by its height. */
    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTablet();
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** View alpha exists from Honeycomb on. */
    public static boolean isAlphaSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** View scaling (setScaleX/Y) exists from Honeycomb on. */
    public static boolean supportsScaling() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Property animations can run, and the user has not switched animations off. */
    public static boolean isAnimationEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled();
    }

    /** Whether dark text reads better than light text on this colour. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6;
    }

    /** Shows a view growing as a circle from (x, y) where circular reveals exist, else at once. */
    public static void revealFrom(View view, int x, int y) {
        view.setVisibility(View.VISIBLE);
        if (isLollipop() && view.isAttachedToWindow()) {
            float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
            Animator reveal = ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius);
            reveal.start();
        }
    }

    // ---- text ----

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    /** "st", "nd", "rd" or "th" for 1st, 2nd, 3rd, 11th, 22nd... */
    public static String getOrdinalSuffix(int number) {
        int lastTwo = Math.abs(number) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (lastTwo % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    // ---- folders ----

    /** The installed project's data: project.json, the page layouts ("<templateId>.elf") and files. */
    public static File getFolder(Context context) {
        File folder = new File(context.getFilesDir(), "project");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File getFile(Context context, String name) {
        return new File(getFolder(context), name);
    }

    /** Where documents and media fetched for viewing are kept. */
    public static File getDownloadFolder(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File folder = base != null ? base : new File(context.getFilesDir(), "downloads");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** This installation's id, made once and kept. */
    public static String getDeviceId(Context context) {
        String id = getPreference(context, KEY_DEVICE_ID);
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            savePreference(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    // ---- stored settings ----

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A stored text, "" when none. */
    public static String getPreference(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public static int getSettingInt(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getStoredBoolean(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && value.toString().equalsIgnoreCase("true");
    }

    public static void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Keeps a JSON array as its text; getPreference gives it back. */
    public static void savePreference(Context context, String key, JSONArray value) {
        savePreference(context, key, value.toString());
    }
}
