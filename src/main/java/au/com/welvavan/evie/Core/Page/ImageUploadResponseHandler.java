/*
 * Reports a header image upload's result back to HeaderImagePage. Each onFailure overload, one per
 * shape of error body, shows an error toast when the page is still attached, hides the loading
 * indicator and then calls the base handler; onFinish hides it as well. A successful HTTP reply
 * still shows the error toast unless its JSON holds an integer "response" field equal to 200.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.Toast;

import au.com.welvavan.evie.Models.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadResponseHandler extends JsonHttpResponseHandler {
    final HeaderImagePage page;

    ImageUploadResponseHandler(HeaderImagePage headerImagePage) {
        this.page = headerImagePage;
    }

    @Override
    public void onFinish() {
        // This runs after success or failure, so the indicator is hidden even when onSuccess
        // returns early.
        page.hideLoading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (page.getActivity() != null) {
            Toast.makeText(page.getActivity(), "Error uploading image", Toast.LENGTH_LONG).show();
        }
        page.hideLoading();
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        if (page.getActivity() != null) {
            Toast.makeText(page.getActivity(), "Error uploading image", Toast.LENGTH_LONG).show();
        }
        page.hideLoading();
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        if (page.getActivity() != null) {
            Toast.makeText(page.getActivity(), "Error uploading image", Toast.LENGTH_LONG).show();
        }
        page.hideLoading();
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A toast needs an attached activity, so a reply that arrives after the page is gone is
        // dropped.
        if (page.getActivity() == null) {
            return;
        }

        try {
            if (response.getInt("response") != 200) {
                Toast.makeText(page.getActivity(), "Error uploading image", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            Toast.makeText(page.getActivity(), "Error uploading image", Toast.LENGTH_LONG).show();
        }
    }
}
