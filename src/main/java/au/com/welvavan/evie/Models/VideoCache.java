package au.com.welvavan.evie.Models;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Media files already on the device, kept by the Loader in the project folder under their paths. */
public final class VideoCache {

    private VideoCache() {
    }

    /** The local copy of the media at {@code path}, or null when it has not been fetched. */
    public static Uri getCachedUri(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = DisplayUtils.getFile(context, path);
        return file.isFile() && file.length() > 0 ? Uri.fromFile(file) : null;
    }
}
