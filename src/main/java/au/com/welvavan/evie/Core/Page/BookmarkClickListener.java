/*
 * Toggles the viewed profile's bookmark when the action-bar favourites slot is tapped. It redraws
 * the slot's first child as the icon for the new state, then saves that state in BookmarkStore.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.BookmarkStore;
import au.com.welvavan.evie.Models.ImageLoader;

class BookmarkClickListener implements View.OnClickListener {

    final ProfilePage owner;

    BookmarkClickListener(ProfilePage owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View src) {
        // The stored state is read before it is flipped below. True now means this tap removes the
        // bookmark, so the plain icon is shown; false means it adds one, so the icon is tinted
        // with colour 11.
        boolean bookmarked = BookmarkStore.isBookmarked(owner.getActivity(), owner.publicId);
        if (bookmarked){
            ImageView icon = (ImageView) owner.favouritesContainer.getChildAt(0);
            icon.setImageResource(R.drawable.actionbar_bookmark);
        } else {
            ImageView icon = (ImageView)owner.favouritesContainer.getChildAt(0);
            icon.setImageBitmap(ImageLoader.getTintedBitmap(owner.getActivity(), R.drawable.actionbar_bookmark, owner.settings.getColor(11)));
        }
        BookmarkStore.setBookmarked(owner.getActivity(), owner.publicId, !bookmarked);

    }
}
