package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Gets a page ready before DocumentRouter shows it. A page the user may not open sends a signed-out
 * user to the sign-in page (template 2, always open) and is otherwise called off. The page's layout
 * file must be on the device; one the project lists but the device lacks is downloaded first.
 */
public class PageLoader {
    final Context context;
    final PageCallback callback;

    public PageLoader(Context context, PageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load(int templateId, int moduleId) {
        callback.onStart();
        if (!DocumentRouter.isPageAccessible(context, templateId, moduleId)) {
            if (!AppConfig.getInstance(context).loggedIn)
                callback.onRedirect(2, 1);
            else
                callback.onCancel();
            return;
        }
        // Template 5 shows the item it points to, so that item's layout is the one needed.
        int layoutId = templateId;
        if (templateId == 5) {
            ListItem item = AccessChecker.findItem(context, templateId, moduleId);
            if (item == null) {
                callback.onFailure();
                return;
            }
            layoutId = item.getTemplateId();
        }
        String fileName = String.format(Locale.ENGLISH, "%d.elf", layoutId);
        if (DisplayUtils.getFile(context, fileName).exists()) {
            callback.onLoaded(templateId, moduleId);
        } else if (DocumentRouter.isFileAvailable(context, fileName)) {
            new LayoutDownloadTask(this, templateId, moduleId, fileName).execute();
        } else {
            callback.onFailure();
        }
    }

    /**
     * GETs a file from the project's file address into the device folder; true when saved.
     */
    static boolean download(Context context, String fileName) {
        File target = DisplayUtils.getFile(context, fileName);
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConstants.DOCUMENT_URL_PREFIX + fileName).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            out.close();
            in.close();
            return partial.renameTo(target);
        } catch (Exception e) {
            Logger.log(e.getMessage());
            partial.delete();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
