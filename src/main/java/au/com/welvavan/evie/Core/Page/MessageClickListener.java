/*
 * Opens a chat with the profile's owner as the page just after this one. The recipient id comes
 * from the loaded pageData, not from the publicId field.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.fragments.ChatFragment;

import org.json.JSONException;

class MessageClickListener implements View.OnClickListener {

    final ProfilePage owner;

    MessageClickListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChatFragment chat = new ChatFragment();
        try {
            chat.setRecipientId(owner.pageData.getString("publicId"));
        } catch (JSONException e) {
            return;
        }
        owner.getModuleActivity().addPage(chat, owner.pageIndex + 1, true);
    }
}
