/*
 * Binds a list of server comments to recycled row views. setComments swaps the whole list and
 * notifies the list view, which then calls getCount and getView. Each getView call fills one row
 * from one Comment, building image addresses from the current project code. Thumbnails are loaded
 * with a "t_" prefix on the file name, while the full-size address goes to a tap listener that
 * opens FullImageActivity.
 */
package au.com.welvavan.evie.Models.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

/**
 * The rows of a comment thread: author thumbnail, name, age, text and the posted image, whose tap
 * shows it full size.
 */
public class CommentListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty so getCount and getView work before setComments is called; later it holds the
     * caller's list itself, not a copy.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows with these comments, in this order. */
    public void setComments(ArrayList<Comment> comments) {
        // Null clears the thread instead of failing on the next getCount.
        this.comments = comments == null ? new ArrayList<Comment>() : comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the server's comment ids, so they stay tied to a comment rather than a
        // position.
        return comments.get(position).commentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row keeps whatever it showed before, so every view below must be set on each
        // call, including hiding what this comment lacks.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.feed_comment_row, parent, false);
        }
        Comment comment = comments.get(position);
        // Read for each row, so image addresses follow whichever project is current when the row
        // is bound.
        String projectCode = AppConfig.getInstance(context).projectCode;

        ((TextView) row.findViewById(R.id.feed_comment_author)).setText(comment.authorName);
        ((TextView) row.findViewById(R.id.feed_comment_age)).setText(comment.subtitle);

        TextView text = (TextView) row.findViewById(R.id.feed_comment_text);
        text.setText(comment.text);
        // Posts made only of an image hide the text line so it leaves no gap.
        text.setVisibility(comment.text.length() == 0 ? View.GONE : View.VISIBLE);

        ImageView author = (ImageView) row.findViewById(R.id.feed_comment_author_image);
        // Reset first so a recycled row shows the blank thumbnail rather than the previous author
        // while loading, or when this author has no image.
        author.setImageResource(R.drawable.blank_thumbnail);
        if (comment.authorImage.length() > 0) {
            // The project code fills the URL template and the thumbnail name is appended:
            // authorImage "abc.jpg" loads the template's address followed by "t_abc.jpg".
            Picasso.with(context).load(String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, projectCode) + "t_" + comment.authorImage)
                    .placeholder(R.drawable.blank_thumbnail).into(author);
        }

        ImageView posted = (ImageView) row.findViewById(R.id.feed_comment_image);
        if (comment.image.length() == 0) {
            posted.setVisibility(View.GONE);
            // Cleared so a recycled row without an image cannot open an earlier comment's picture.
            posted.setOnClickListener(null);
        } else {
            // The full-size address has no "t_" prefix and is used only when the image is tapped.
            String imageUrl = String.format(Locale.ENGLISH, AppConstants.POST_IMAGE_URL, projectCode) + comment.image;
            posted.setVisibility(View.VISIBLE);
            Picasso.with(context).load(String.format(Locale.ENGLISH, AppConstants.POST_IMAGE_URL, projectCode) + "t_" + comment.image)
                    .placeholder(R.drawable.blank_thumbnail).into(posted);
            // A new listener on each bind holds this comment's address, replacing any left from
            // the row's earlier use.
            posted.setOnClickListener(new FullImageClickListener(imageUrl));
        }
        return row;
    }

    /** Shows a posted image full size. */
    static class FullImageClickListener implements View.OnClickListener {
        final String imageUrl;

        FullImageClickListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), FullImageActivity.class);
            // The key must match the one FullImageActivity reads the address from.
            intent.putExtra("imageUrl", imageUrl);
            v.getContext().startActivity(intent);
        }
    }
}
