package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.network.JsonCallback;

import org.json.JSONObject;

/**
 * Posts the request parameters to the profile address and delivers the JSON result back to its
 * ProfilePage.
 */
class ProfileRequest extends JsonCallback {

    final ProfilePage owner;

    ProfileRequest(ProfilePage owner, String address){
        super(address);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject data) {
        // The result is dropped when owner.getActivity() is null. A null or error result shows the empty state; any
        // other result becomes pageData and the page is built.
        if (owner.getActivity() != null) {
            owner.hideLoading();
            if (data == null) {
                owner.showEmptyMessageWithImage(null, "", R.drawable.no_data);
                return;
            } else if (data.has("response")) {
                // An error reply carries no profile: the empty state, as for no reply.
                if (data.optInt("response") != 200) {
                    owner.showEmptyMessageWithImage(null, "", R.drawable.no_data);
                    return;
                }
            }
            owner.pageData = data;
            owner.buildPage();

        }
    }
}
