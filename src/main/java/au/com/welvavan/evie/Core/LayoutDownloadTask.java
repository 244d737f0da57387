/*
 * Runs PageLoader.download on a background thread and passes its result to the loader's callback
 * on the main thread. The template and module ids are carried through unchanged, so onLoaded can
 * name the page that asked for the layout.
 */
package au.com.welvavan.evie.Core;

import android.os.AsyncTask;

/**
 * Downloads a page's missing layout file off the main thread, then reports to the loader's
 * callback.
 */
class LayoutDownloadTask extends AsyncTask<Void, Void, Boolean> {
    final PageLoader loader;
    final int templateId;
    final int moduleId;
    final String fileName;

    LayoutDownloadTask(PageLoader loader, int templateId, int moduleId, String fileName) {
        this.loader = loader;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return PageLoader.download(loader.context, fileName);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // A false result reports only the failure, without either id.
        if (saved)
            loader.callback.onLoaded(templateId, moduleId);
        else
            loader.callback.onFailure();
    }
}
