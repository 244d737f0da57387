package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.JsonArrayAdapter;
import au.com.welvavan.evie.Models.JsonArrayRequest;

import org.json.JSONArray;

class DataPageLoadTask extends JsonArrayRequest {
    final DataPageFragment page;
    DataPageLoadTask(DataPageFragment page, Context context, String jsonUrl) {
        super(context, jsonUrl);
        this.page = page;
    }

    @Override
    public void onArrayLoaded(JSONArray jsonArray) {
        // When getActivity() is null, the result is dropped without touching the views. A null array hides
        // the spinner and leaves the list unchanged.
        if(page.getActivity() != null) {
            page.hideLoading();
            if(jsonArray != null) {
                page.listView.setAdapter(new JsonArrayAdapter(page.getActivity(), jsonArray));
            }
        }
    }
}
