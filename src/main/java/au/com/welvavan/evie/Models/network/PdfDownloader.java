package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a document (base address + file name) into the download folder under its file name,
 * unless it is there already, then calls onDownloaded on the UI thread.
 */
public abstract class PdfDownloader extends AsyncTask<Void, Void, Boolean> {

    protected final Context context;
    private String baseUrl;
    private String fileName;

    public PdfDownloader(Context context) {
        this.context = context;
    }

    public void setSource(String baseUrl, String fileName) {
        this.baseUrl = baseUrl;
        this.fileName = fileName;
    }

    /** Starts the download in the background. */
    public void download() {
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File folder = DisplayUtils.getDownloadFolder(context);
        File target = new File(folder, fileName);
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File partial = new File(folder, fileName + ".part");
        try {
            folder.mkdirs();
            HttpURLConnection connection = JsonCallback.open(baseUrl + Uri.encode(fileName));
            try {
                if (connection.getResponseCode() >= 400) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(partial);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return partial.renameTo(target);
        } catch (Exception e) {
            partial.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onDownloaded(success);
    }

    /** Called when the document is in the download folder (true) or could not be fetched. */
    public abstract void onDownloaded(boolean success);
}
