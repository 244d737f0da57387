/*
 * Opens an email to the profile's email address through ActionLauncher when its contact button is
 * tapped; without an email key the tap does nothing.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

import org.json.JSONException;

class EmailClickListener  implements View.OnClickListener {

    final ProfilePage owner;
    EmailClickListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            ActionLauncher.sendEmail(owner.getContext(), owner.pageData.getString("email"));
        } catch (JSONException e) {}

    }
}
