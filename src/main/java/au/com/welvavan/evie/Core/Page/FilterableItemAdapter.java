/*
 * Builds rows for a FilterableListPage, showing either the page's filtered items or its full
 * source list depending on filterActive, which applyFilter sets before it calls
 * notifyDataSetChanged. Each row shows the item's title, coloured when the item is selected, its
 * subtitle and detail, and a thumbnail fetched with Picasso. The constructor reads the colours and
 * image base URL once from the page's activity, so the page must be attached when the adapter is
 * built.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;

import com.squareup.picasso.Picasso;

class FilterableItemAdapter extends BaseAdapter {
    final FilterableListPage page;
    public boolean filterActive = false;

    private int selectedTextColor;
    private int defaultTextColor;

    String imageBaseUrl;

    public FilterableItemAdapter(FilterableListPage listPage) {
        this.page = listPage;
        this.selectedTextColor = AppConfig.getInstance(listPage.getActivity()).getColor(11);
        this.defaultTextColor = listPage.getActivity().getResources().getColor(R.color.textDefault);
        this.imageBaseUrl = AppConfig.getInstance(listPage.getActivity()).getImageBaseUrl();
    }

    @Override
    public int getCount() {
        // getCount and getView both switch on filterActive, so the flag has to change together
        // with notifyDataSetChanged to keep the row count and the rows in step.
        return filterActive ? page.filteredItems.size() : page.filterSourceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_t2l, null);
        }

        ListItem item;

        if (filterActive) {
            item = page.filteredItems.get(position);
        }
        else {
            item = page.filterSourceItems.get(position);
        }

        TextView title = (TextView) convertView.findViewById(R.id.list_title);
        title.setText(item.title);
        if (item.selected) {
            title.setTextColor(selectedTextColor);
        }
        else {
            title.setTextColor(defaultTextColor);
        }

        TextView subtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
        subtitle.setText(item.subtitle + "\n" + item.detail);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
        // Cancelling first stops a pending load for this recycled row's previous item from landing
        // after the new item is shown.
        Picasso.with(page.getActivity()).cancelRequest(imageView);
        imageView.setImageResource(R.drawable.blank_thumbnail);

        // Items with no image name keep the blank thumbnail. Others load the "t_" variant: an
        // image name of a.jpg loads the base URL followed by t_a.jpg.
        if (item.imageName != null && item.imageName.length() > 0) {
            // load image using Picasso
            Picasso.with(page.getActivity())
                    .load(imageBaseUrl + "t_" + item.imageName)
                    .into(imageView);
        }

        return convertView;
    }
}
