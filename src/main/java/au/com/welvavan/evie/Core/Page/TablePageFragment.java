/*
 * Shows the template's filtered items in a list backed by ContentAdapter. On each populateLayout
 * it loads any cached pages for the child template, builds the adapter and restores the saved
 * scroll position. It then starts CachedPagesLoadTask to reload the cache. submitAction records
 * the first visible row before navigating, which is where the restored position comes from.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentAdapter;
import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;

import java.util.HashMap;

public class TablePageFragment extends BaseFragment {
    /**
     * A value of -1 means no scroll position has been saved yet.
     */
    int firstVisiblePosition = -1;
    int pendingPosition = -1;
    protected HashMap<Integer, CachedPage> cachedPages;

    public void setupAdapter() {
        contentAdapter = new ContentAdapter(getActivity(), template, filteredItems);
        // cachedPages may still be null here if the store has none for the child template.
        contentAdapter.setCachedPages(cachedPages);
        listView.setAdapter(contentAdapter);

        if(subheader != null && subheader.length() > 0) {
            showSubheader(subheader);
        }
        listView.setOnItemClickListener(new TablePageItemClickListener(this));
    }

    @Override
    protected boolean hasListLayout() {
        return true;
    }

    @Override
    public void submitAction(int templateId, int moduleId, Object data) {
        try {
            // Saved so populateLayout can restore the scroll. If this throws, the previous value is
            // kept.
            this.firstVisiblePosition = listView.getFirstVisiblePosition();
        } catch(Exception ignored) {

        }
        super.submitAction(templateId, moduleId, data);
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        // Config field 200 overrides the template's detail type only when it is positive.
        int detailModule = AppConfig.getInstance(getActivity()).getInt(template.templateId, moduleId, 200);
        if(detailModule > 0) {
            template.detailTypeId = detailModule;
        }
        // With no items, the empty message is shown and no adapter or cache load is set up.
        if(filteredItems.size() == 0) {
            showEmptyMessage(layout);
        } else {
            if(CachedPageStore.hasCachedPages(getActivity(), template.childTemplateId)) {
                cachedPages = CachedPageStore.getByType(getActivity(), template.childTemplateId);
            }
            setupAdapter();
            // The position is restored only when it still exists. For example, a saved position of
            // 12 is skipped when the list has 10 rows.
            if (this.firstVisiblePosition > -1 && listView.getAdapter().getCount() > this.firstVisiblePosition) {
                listView.setSelection(this.firstVisiblePosition);
            }

            if(cachedPages != null) {
                // Runs only when the cache was found above.
                new CachedPagesLoadTask(this, getActivity(), cachedPages, template.childTemplateId).execute();
            }
        }

        if(animateOnLoad) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            listView.setLayoutAnimation(animation);
            // Cleared so that later populateLayout calls do not replay the animation.
            animateOnLoad = false;
        }

    }

}
