/*
 * Toggles the bookmark of the fragment's page and persists it.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.startup.AppInitializer;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Views.MessageDialog;

class BookmarkClickListener implements View.OnClickListener {
    final ModuleFragment owner;

    BookmarkClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        // The cached page record is fetched fresh on every click and stored on the owner, so the
        // toggle always flips the saved state rather than a stale copy.
        owner.cachedPage = CachedPageStore.get(owner.getContext(), owner);
        owner.cachedPage.bookmarked = !owner.cachedPage.bookmarked;
        if (owner.cachedPage.bookmarked) {
            // The bookmark icon is the first child of favouritesContainer. When bookmarked it is
            // tinted with config colour 8; when cleared it goes back to the plain drawable.
            ImageView bookmark = (ImageView)owner.favouritesContainer.getChildAt(0);
            bookmark.setImageBitmap(ImageLoader.getTintedBitmap(owner.getContext(), R.drawable.actionbar_bookmark, AppConfig.getInstance(owner.getContext()).getColor(8)));
            // Template ids 22 and 101 count as events. With feature 5 enabled they offer a
            // calendar entry, and Yes continues in CalendarPermissionClickListener.
            boolean isEventModule = owner.getTemplateId() == 22 || owner.getTemplateId() == 101;
            if (isEventModule && AppConfig.getInstance(owner.getContext()).isEnabled(5)) {
                MessageDialog dialog = new MessageDialog(owner.getContext());
                dialog.setTitle("Event Log");
                dialog.setMessage("Add this event to your calendar?");
                dialog.setNegativeButton("No", null);
                dialog.setPositiveButton("Yes", new CalendarPermissionClickListener(this, dialog));
                dialog.show();
            }
        } else {
            ImageView bookmark = (ImageView)owner.favouritesContainer.getChildAt(0);
            bookmark.setImageResource(R.drawable.actionbar_bookmark);
        }
        // Saving and refreshing follow both branches. They do not wait for the calendar answer, so
        // the bookmark is stored whatever the user picks.
        owner.cachedPage.save(owner.getContext());
        AppInitializer.refresh(owner.getContext());
    }
}
