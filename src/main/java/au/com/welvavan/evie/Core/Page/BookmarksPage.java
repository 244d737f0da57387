/*
 * Shows bookmarked people as list rows, built with ContentBuilder into the fragment's
 * contentLayout. populateLayout reads the stored ids; when there are any, it shows a loading state
 * and starts BookmarkedProfilesTask. The task calls back into showProfiles, which draws the rows
 * or the empty message. Each row's tag is the profile's public id, which BookmarkedProfileListener
 * reads to open that profile.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.BookmarkStore;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The people the user has bookmarked, each with photo, name and position; a tap opens the
 * person's profile.
 */
public class BookmarksPage extends ScrollingDetailFragment {

    @Override
    protected void setupSubheader() {
        addSimpleSubheader(AppConfig.getInstance(getActivity()).getLabel(4007));
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        ArrayList<String> ids = BookmarkStore.getBookmarks(getActivity());
        if (ids.isEmpty()) {
            showEmptyMessage(null);
            return;
        }
        showLoading();
        // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new BookmarkedProfilesTask(this, ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The profiles found, in bookmark order; people no longer in the project are left out. */
    void showProfiles(ArrayList<JSONObject> profiles) {
        // The task may finish after the fragment has left its activity, in which case nothing is
        // drawn.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        if (profiles.isEmpty()) {
            showEmptyMessage(null);
            return;
        }
        // PROFILE_IMAGE_URL is a format pattern filled with the project code. Each thumbnail then
        // adds t_ and the image name.
        String thumbnailPath = String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, AppConfig.getInstance(getActivity()).projectCode);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        View.OnClickListener listener = new BookmarkedProfileListener(this);
        builder.begin();
        for (JSONObject profile : profiles) {
            // An empty title leaves a leading space, which trim removes. An empty first name
            // leaves a double space in the middle.
            String name = (profile.optString("title") + " " + profile.optString("firstName") + " " + profile.optString("lastName")).trim();
            String position = profile.optString("position");
            String organisation = profile.optString("organisation");
            // The subtitle is the position, the organisation, or both. For example, position P and
            // organisation O give "P, O".
            String subtitle = TextUtils.isEmpty(organisation) ? position : (TextUtils.isEmpty(position) ? organisation : position + ", " + organisation);
            // addListRow returns null for an empty name, so such a profile gets no row, and the
            // null check below skips its image.
            View row = builder.addListRow(inflater, name, subtitle, listener, profile.optString("publicId"));
            String image = profile.optString("image");
            if (row != null && !TextUtils.isEmpty(image)) {
                Picasso.with(getActivity()).load(thumbnailPath + "t_" + image).placeholder(R.drawable.blank_thumbnail).into((ImageView) row.findViewById(R.id.list_image));
            }
        }
        builder.finish();
    }
}
