package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Views.HeaderView;

/**
 * The default page (page type 526, layout mode 2, and ModuleFragment's action 102): under the
 * default layout it shows the server page of its item. The item's field 142 is the page's address;
 * the reply's "pageData" html is the page body. A failed load leaves a retry row in the footer.
 */
public class PageInfo extends ScrollingDetailFragment {

    /** The page's header, once the page is built. */
    public HeaderView headerFragment;
    /** The row under the body that holds the retry button. */
    public View footer;
    private LinearLayout body;
    private ListItem item;

    /** The item whose page is shown; call before the page is shown. */
    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(item == null ? "" : AppConfig.getInstance(getActivity()).getText(item, 1));
    }

    @Override
    public void populateLayout(RelativeLayout host) {
        super.populateLayout(host);
        headerFragment = headerView;
        body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(body);
        LinearLayout footerRow = new LinearLayout(getActivity());
        footerRow.setOrientation(LinearLayout.VERTICAL);
        footer = footerRow;
        contentLayout.addView(footer);
        prepareState();
    }

    /** Loads the page again; the retry row calls this too. */
    void prepareState() {
        body.removeAllViews();
        ((LinearLayout) footer).removeAllViews();
        String address = item == null ? "" : AppConfig.getInstance(getActivity()).getText(item, 142);
        if (TextUtils.isEmpty(address)) {
            showEmptyMessage((android.view.ViewGroup) null);
            return;
        }
        showLoading();
        JSONObject request = AppConfig.createRequest(getActivity());
        try {
            request.put("templateId", item.getTemplateId());
            request.put("moduleId", item.getModuleId());
        } catch (JSONException e) {
            // the ids only narrow the reply; the request goes without them
        }
        new PageJsonCallback(this, AppConfig.resolveUrl(getActivity(), address)).execute(request);
    }

    /** The server's reply, or null when none came. */
    void pageJsonCallback(JSONObject json) {
        String html = json == null || json.optInt("response") != 200 ? null : json.optString("pageData", null);
        if (html == null) {
            ContentBuilder retry = new ContentBuilder(getActivity(), (LinearLayout) footer);
            retry.begin();
            retry.addText(AppConfig.getInstance(getActivity()).getLabel(54));
            retry.addButton(getActivity().getLayoutInflater(), "Try again", 0, "bi_70.png", new RetryClickListener(this));
            retry.finish();
            return;
        }
        ContentBuilder builder = new ContentBuilder(getActivity(), body);
        builder.begin();
        builder.addPageContent(this, html);
        builder.finish();
    }
}
