/*
 * Shows a content page fetched from the server and caches each successful result in preferences,
 * keyed by template and module id. populateLayout starts a PageDataFetchTask, whose response
 * reaches handlePageResponse. Non-empty pageData is cached and shown. An empty one with response
 * 200 clears the cache and shows the empty message. A null response, a missing field or any other
 * code falls back to the cached copy, or to the empty message if there is none.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.ProfileStore;

import java.util.Locale;

import org.json.JSONObject;

public class ServerContentPage extends ScrollingDetailFragment {

    private void showCachedPage() {

        // For example, template 3 and module 142 give the key KEY_CACHE_PAGE_3_142;
        // handlePageResponse writes the same key.
        String data = DisplayUtils.getPreference(
                getActivity(),
                String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId())
        );

        if (TextUtils.isEmpty(data)) {
            showEmptyMessage(null);
        } else {
            showPage(data);
        }
    }

    void handlePageResponse(JSONObject rootObject) {

        if (getActivity() != null) {

            AppConfig cfg = AppConfig.getInstance(getActivity());

            ProfileStore profile = new ProfileStore();
            profile.load(getActivity(), cfg.token);

            try {

                // Throwing sends a null response through the same cache fallback as every other
                // failure.
                if (rootObject == null)
                    throw new Exception();

                String contentData = rootObject.getString("pageData");

                if (!TextUtils.isEmpty(contentData)) {

                    DisplayUtils.savePreference(
                            getActivity(),
                            String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()),
                            contentData
                    );

                    showPage(contentData);

                } else if (rootObject.getInt("response") == 200) {

                    DisplayUtils.savePreference(
                            getActivity(),
                            String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()),
                            ""
                    );

                    showEmptyMessage(null);

                } else {
                    throw new Exception();
                }

            } catch (Exception e) {
                showCachedPage();
            }
        }
    }

    private void showPage(String contentData) {

        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);

        builder.begin();
        builder.addPageContent(this, contentData);
        builder.finish();
    }

    @Override
    public void populateLayout(RelativeLayout ll) {

        super.populateLayout(ll);

        showLoading();

        AppConfig cfg = AppConfig.getInstance(getActivity());
        // The page URL is config text 142 looked up for this page.
        String location = cfg.getText(this, 142);

        // The request from createRequest is passed as the task's argument.
        new PageDataFetchTask(this, location)
                .execute(AppConfig.createRequest(getActivity()));
    }

}
