/*
 * Opens the full-size post image whose address the tapped view carries as its tag; failures leave
 * the tap without effect.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class PostImageClickListener implements View.OnClickListener {

    final ProfilePage owner;
    PostImageClickListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.getPageActivity().openFullImage((String) v.getTag());
        } catch (Exception e){}
    }
}
