/*
 * Supplies one row per child item to an adapter-backed list, reading each item's texts and images
 * from AppConfig by template and module id. Rows are inflated once and then reused, so every view
 * in a row is set again on each bind, resets included. Cached page state arrives later through
 * setCachedPages, which posts a redraw to the main thread. Until it arrives, no title is bold and
 * no tick shows.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.ListItem;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a list page's child items: thumbnail, title, and a subtitle that is the title of the
 * item's linked detail item (layout detailTypeId) or else its field 2. With cached pages, an
 * unseen item's title is bold and a ticked or annotated item shows a tick.
 */
public class ContentAdapter extends BaseAdapter {
    final Context context;
    final ModuleInfo moduleInfo;
    /**
     * Held as passed in. A null list gives a count of 0.
     */
    final ArrayList<ListItem> items;
    final LayoutInflater inflater;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until setCachedPages is called. getView treats null differently from an empty map: null
     * makes no title bold, while an empty map makes every title bold because no item has a page.
     */
    HashMap<Integer, CachedPage> cachedPages;

    public ContentAdapter(Context context, ModuleInfo moduleInfo, ArrayList items) {
        this.context = context;
        this.moduleInfo = moduleInfo;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /** Keyed by module id; may be called from a background thread, the list redraws on the main one. */
    public void setCachedPages(HashMap<Integer, CachedPage> cachedPages) {
        this.cachedPages = cachedPages;
        // The field is assigned at once, but the redraw is posted because notifyDataSetChanged has
        // to run on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The module id also serves as the row id.
        return items.get(position).getModuleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.builder_list_row, parent, false);
        }
        AppConfig config = AppConfig.getInstance(context);
        ListItem item = items.get(position);

        TextView titleView = (TextView) convertView.findViewById(R.id.list_title);
        titleView.setText(config.getText(item, 1));

        String subtitle = "";
        if (moduleInfo != null && moduleInfo.detailTypeId > 0) {
            // The item's integer value keyed by detailTypeId is taken as a detail item id. For
            // example, detailTypeId 7 returning 42 makes the subtitle config.getText(7, 42, 1). An
            // id of 0, or an empty detail title, falls back to field 2.
            int detailId = config.getInt(item.getTemplateId(), item.getModuleId(), moduleInfo.detailTypeId);
            if (detailId > 0) {
                subtitle = config.getText(moduleInfo.detailTypeId, detailId, 1);
            }
        }
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = config.getText(item, 2);
        }
        TextView subtitleView = (TextView) convertView.findViewById(R.id.list_subtitle);
        subtitleView.setText(subtitle);
        // An empty subtitle is hidden so the title sits alone in the row.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        // Reset first: a recycled row may still show another item's thumbnail.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
        imageView.setImageResource(R.drawable.builder_thumbnail);
        String image = config.getImage(item.getTemplateId(), item.getModuleId(), 1);
        if (!TextUtils.isEmpty(image)) {
            // The thumbnail is the image name with a t_ prefix under the image base address, and
            // the placeholder shows while it loads.
            Picasso.with(context).load(AppConstants.IMAGE_BASE_URL + "t_" + image).placeholder(R.drawable.builder_thumbnail).into(imageView);
        }

        CachedPage page = cachedPages == null ? null : cachedPages.get(item.getModuleId());
        // When a map is present, an item with no cached page counts as unseen. The typeface is set
        // in both cases because a reused row may still be bold.
        boolean unseen = cachedPages != null && (page == null || !page.seen);
        titleView.setTypeface(null, unseen ? Typeface.BOLD : Typeface.NORMAL);
        // An item is ticked when it is checked or has non-empty notes, so an unchecked page with
        // notes still shows the tick.
        boolean ticked = page != null && (page.checked || !TextUtils.isEmpty(page.notes));
        convertView.findViewById(R.id.list_indicator).setVisibility(ticked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
