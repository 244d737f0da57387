/*
 * Fetches the events array from a given URL, possibly lazily, then hides the page's loading
 * indicator and passes the array on.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.CachedFetchTask;

import org.json.JSONArray;

class EventsFetchTask extends CachedFetchTask {

    final EventsPage page;

    EventsFetchTask(EventsPage page, String url, boolean lazyload) {

        super(url, lazyload);

        this.page = page;
    }

    @Override
    public void onArrayLoaded(JSONArray eventData) {

        // populateEvents does its own check for a page that has lost its activity.
        page.hideLoading();
        page.populateEvents(eventData);
    }
}
