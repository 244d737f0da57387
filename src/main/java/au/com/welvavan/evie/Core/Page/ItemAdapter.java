/*
 * Supplies list rows for an ItemListPage, reading the page's items, config, paddings and image
 * loader directly. Each row's text and image come from config, keyed by the item's template and
 * module ids. Pages with moduleId 76 get question rows: a Q bullet beside text 1. All other pages
 * get a title, an optional subtitle and a thumbnail.
 */
package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.content.ListItem;

class ItemAdapter extends BaseAdapter {

    private final ItemListPage page;

    ItemAdapter(ItemListPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.items.size();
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

        ListItem item = page.items.get(position);

        // moduleId is fixed for the page, so every row uses the same layout and a recycled view
        // always matches it.
        if (page.moduleId == 76) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.generic_bulletpoint, parent, false);
            }

            TextView questionText = (TextView) convertView.findViewById(R.id.generic_bulletpoint_right);
            questionText.setText(page.config.getText(item.getTemplateId(), item.getModuleId(), 1));

            TextView bullet = (TextView) convertView.findViewById(R.id.generic_bulletpoint_left);
            bullet.setText("Q");
            // The bullet colour is config colour 11.
            bullet.setTextColor(page.config.getColor(11));

        } else {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_t2l, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.list_title);
            String titleString = page.config.getText(item.getTemplateId(), item.getModuleId(), 1);
            title.setText(titleString);

            TextView subtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
            subtitle.setText(page.config.getText(item.getTemplateId(), item.getModuleId(), 2));
            // Rows without a subtitle hide it and use horizontalPadding at the sides with the
            // larger verticalPadding above and below; rows with a subtitle use horizontalPadding
            // on all four sides.
            if (subtitle.getText().length() == 0) {
                convertView.setPadding(page.horizontalPadding, page.verticalPadding, page.horizontalPadding, page.verticalPadding);
                subtitle.setVisibility(View.GONE);
            } else {
                convertView.setPadding(page.horizontalPadding, page.horizontalPadding, page.horizontalPadding, page.horizontalPadding);
                subtitle.setVisibility(View.VISIBLE);
            }

            String image = page.config.getImage(item.getTemplateId(), item.getModuleId(), 1);

            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.list_image);
            // Resetting to the blank placeholder first means a recycled row never keeps the
            // previous item's thumbnail while loading or when this item has none.
            thumbnail.setImageResource(R.drawable.blank_thumbnail);

            // Only a non-empty image name is loaded, with a t_ prefix: image photo.jpg loads
            // t_photo.jpg.
            if (image != null)
                if (image.length() > 0)
                    page.imageLoader.load("t_" + image, thumbnail);
        }

        return convertView;
    }

}
