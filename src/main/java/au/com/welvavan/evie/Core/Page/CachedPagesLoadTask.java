/*
 * In loadInBackground, rereads the fragment's cached pages for its child template and hands the
 * new map to the content adapter. Any exception is swallowed, so the fragment keeps the cache it
 * already had.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.tasks.AsyncPageLoader;

import java.util.HashMap;

class CachedPagesLoadTask extends AsyncPageLoader {
    final TablePageFragment page;

    CachedPagesLoadTask(TablePageFragment page, Context context, HashMap cachedPages, int moduleId) {
        super(context, cachedPages, moduleId);
        this.page = page;
    }

    @Override
    public void loadInBackground() {
        try {
            // The field is assigned first so that the fragment and the adapter share the same map.
            page.cachedPages = CachedPageStore.getByType(page.getActivity(), page.template.childTemplateId);
            page.contentAdapter.setCachedPages(page.cachedPages);
        } catch (Exception ignored) {
        }
    }

}
