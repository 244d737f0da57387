/*
 * Starts a phone call to the profile's contactNumber through ActionLauncher when its contact
 * button is tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

import org.json.JSONException;

class CallClickListener implements View.OnClickListener{

    final ProfilePage owner;
    CallClickListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing contactNumber key throws JSONException, and the tap then does nothing.
            ActionLauncher.callPhone(owner.getActivity(), owner.pageData.getString("contactNumber"));
        } catch (JSONException e) {}
    }
}
