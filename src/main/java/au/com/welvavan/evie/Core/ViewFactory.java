/*
 * Builds the row view for one child item from its title (field 1), subtitle (field 2) and image,
 * and picks the row layout by format. Rows are inflated with no parent, so the caller attaches
 * them.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.content.ListItem;

import com.squareup.picasso.Picasso;

/**
 * Makes the view of one child item for a layout row, by the row's format: 100 thumbnail, title
 * and subtitle; 101 title only; 102 full-width image with the title below.
 */
public class ViewFactory {

    /** Null for an unknown format or an item with neither title nor image. */
    public static View createItemView(Context context, LayoutInflater inflater, ListItem item, int format) {
        // Title and image are both looked up by the item's template and module ids. An item with
        // neither returns null before the format is checked, so even a known format gives no row.
        AppConfig config = AppConfig.getInstance(context);
        String title = config.getText(item, 1);
        String image = config.getImage(item.getTemplateId(), item.getModuleId(), 1);
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(image)) {
            return null;
        }
        // Formats 100 and 101 share one row layout. For example, a 101 item shows only its title
        // line, with the subtitle and thumbnail gone.
        switch (format) {
            case 100:
            case 101: {
                View row = inflater.inflate(R.layout.builder_list_row, null);
                ((TextView) row.findViewById(R.id.list_title)).setText(title);
                TextView subtitleView = (TextView) row.findViewById(R.id.list_subtitle);
                ImageView imageView = (ImageView) row.findViewById(R.id.list_image);
                if (format == 101) {
                    subtitleView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    String subtitle = config.getText(item, 2);
                    subtitleView.setText(subtitle);
                    // A blank subtitle collapses, so no empty line follows the title.
                    subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
                    // With no image name no load is made, and the image view keeps whatever the
                    // layout gives it.
                    if (!TextUtils.isEmpty(image)) {
                        // Thumbnails are the "t_" copies of the item's image.
                        Picasso.with(context).load(AppConstants.IMAGE_BASE_URL + "t_" + image).placeholder(R.drawable.builder_thumbnail).into(imageView);
                    }
                }
                return row;
            }
            case 102: {
                View row = inflater.inflate(R.layout.builder_image_row, null);
                TextView label = (TextView) row.findViewById(R.id.builder_label);
                label.setText(title);
                // A format 102 item may have only an image, so an empty title hides the label
                // instead of leaving a blank strip.
                label.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(image)) {
                    Picasso.with(context).load(AppConstants.IMAGE_BASE_URL + image).placeholder(R.drawable.builder_thumbnail).into((ImageView) row.findViewById(R.id.builder_image));
                }
                return row;
            }
            default:
                return null;
        }
    }
}
