/*
 * Opens the comment thread whose id the tapped view carries as its tag; any failure leaves the tap
 * without effect.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class CommentClickListener implements View.OnClickListener {

    final ProfilePage owner;
    CommentClickListener(ProfilePage owner){
        this.owner  =  owner;
    }

    @Override
    public void onClick(View v) {
        try{
            owner.getModuleActivity().openCommentById((String) v.getTag());
        } catch (Exception e){}
    }
}
