/*
 * A subclass supplies loadInBackground, which doInBackground calls once off the UI thread; the
 * task returns null, so anything loaded must be kept elsewhere, such as in the map passed in.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Runs a subclass's loadInBackground off the UI thread for one module's cached pages.
 */
public abstract class AsyncPageLoader extends AsyncTask<Void, Void, Void> {

    protected final Context context;
    /**
     * The caller's map reference is kept rather than copied, so entries added here are seen by the
     * caller.
     */
    protected final HashMap cachedPages;
    protected final int moduleId;

    public AsyncPageLoader(Context context, HashMap cachedPages, int moduleId) {
        this.context = context;
        this.cachedPages = cachedPages;
        this.moduleId = moduleId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        loadInBackground();
        return null;
    }

    public abstract void loadInBackground();
}
