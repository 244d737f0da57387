package au.com.welvavan.evie.Models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import au.com.welvavan.evie.Core.Page.WebLinkPage;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.PhoneUI.VideoActivity;
import au.com.welvavan.evie.SharedUI.PdfViewerActivity;

/**
 * Opens what an item's contact and link fields name: a web address, a document, a phone number,
 * an email address, a postal address or a social handle, in the app that handles it or in a page
 * of this app.
 */
public class ActionLauncher {

    /**
     * Opens a web address in the browser, or a PDF in the document viewer. An address without a
     * scheme is taken as http.
     */
    public static void openUrl(Context context, String url) {
        if (isBlank(url)) {
            return;
        }
        String address = url.trim();
        if (!address.contains("://") && !address.matches("(?i)^(mailto|tel|geo|sms):.*")) {
            address = "http://" + address;
        }
        if (isPdf(address)) {
            Intent intent = new Intent(context, PdfViewerActivity.class);
            intent.putExtra("pdfAddress", address);
            start(context, intent);
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    /** Shows a web address in a page of this app, one level above position. */
    public static void openWebPage(ModuleActivity host, String title, String url, int position) {
        WebLinkPage page = new WebLinkPage();
        page.setPage(title, url);
        page.setPosition(position + 1);
        host.addPage(page, position, true);
    }

    /**
     * Opens a document file: a PDF in the document viewer, a video (whose template-10 module is
     * fileId) in the video player, anything else as a page of this app titled title. filePath is
     * a full address, or a file name looked for in the app's folder and then on the project's file
     * server.
     */
    public static void openDocumentLink(ModuleActivity host, BaseActivity activity, int position, int fileId, String filePath, String title) {
        if (isBlank(filePath)) {
            throw new IllegalArgumentException("Document " + fileId + " has no file");
        }
        String path = filePath.trim();
        String address;
        if (path.contains("://")) {
            address = path;
        } else {
            File local = new File(DisplayUtils.getFolder(activity), path);
            address = local.exists() ? Uri.fromFile(local).toString() : AppConfig.getInstance(activity).getFileBaseUrl() + path;
        }
        if (isPdf(address)) {
            Intent intent = new Intent(activity, PdfViewerActivity.class);
            intent.putExtra("pdfAddress", address);
            activity.startActivity(intent);
        } else if (fileId > 0 && isVideo(address)) {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("K10", fileId);
            activity.startActivity(intent);
        } else {
            openWebPage(host, title, address, position);
        }
    }

    /** Offers to call a phone number. */
    public static void callPhone(Context context, String number) {
        if (isBlank(number)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number.trim()))));
    }

    /** Starts an email to an address. */
    public static void sendEmail(Context context, String address) {
        if (isBlank(address)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim())));
    }

    /** Shows a postal address on a map. */
    public static void openAddress(Context context, String address) {
        if (isBlank(address)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address.trim()))));
    }

    /** Opens a social handle ("@name") in its app; a full address opens as it is. */
    public static void openHandle(Context context, String handle) {
        if (isBlank(handle)) {
            return;
        }
        String value = handle.trim();
        if (value.contains("://")) {
            openUrl(context, value);
            return;
        }
        if (value.startsWith("@")) {
            value = value.substring(1);
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + Uri.encode(value))));
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    private static boolean isPdf(String address) {
        String path = Uri.parse(address).getPath();
        return path != null && path.toLowerCase(Locale.ENGLISH).endsWith(".pdf");
    }

    private static boolean isVideo(String address) {
        String path = Uri.parse(address).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.ENGLISH);
        return path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".3gp") || path.endsWith(".webm");
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this", Toast.LENGTH_SHORT).show();
        }
    }
}
