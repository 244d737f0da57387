/*
 * Turns the list page's articles into rows, reading the article list, flags and date format
 * straight from the page on every call. Rows use either the card layout with a thumbnail or the
 * plain layout, chosen by useCardLayout.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.Logger;

import com.pkmmte.pkrss.Article;
import com.squareup.picasso.Picasso;

import java.util.Date;

class ArticleListAdapter extends BaseAdapter {
    final ArticleListPage page;

    ArticleListAdapter(ArticleListPage articleListPage) {
        this.page = articleListPage;
    }

    @Override
    public int getCount() {
        return this.page.articles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.page.articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article item = this.page.articles.get(position);

        // A recycled row is reused as it is, because the layout choice is fixed for the page.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) page.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.page.useCardLayout ? R.layout.list_t3lr : R.layout.list_3lr, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.list_title);
        title.setText(item.getTitle());

        TextView subtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);

        // When the author is shown, the subtitle grows to three lines so the "By" line plus two
        // lines of description fit before the end is ellipsized.
        if (this.page.showAuthor) {
            subtitle.setLines(3);
            subtitle.setMaxLines(3);

            subtitle.setText("By " + item.getAuthor() + "\n" + item.getDescription());
        }
        else {
            subtitle.setLines(2);
            subtitle.setMaxLines(2);

            subtitle.setText(item.getDescription());
        }

        TextView dateText = (TextView) convertView.findViewById(R.id.list_right);
        if (this.page.showDate) {
            Date date = new Date(item.getDate());
            dateText.setText(page.dateFormat.format(date));
        }
        else {
            dateText.setVisibility(View.GONE);
        }

        if (this.page.useCardLayout) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
            // The blank thumbnail is set first so a recycled row does not keep the previous
            // article's image while the new one loads.
            imageView.setImageResource(R.drawable.blank_thumbnail);

            // load image using Picasso
            try {
                // Any exception here, such as an article with no image, is swallowed, and the row
                // keeps the blank thumbnail.
                Logger.debug(item.getImage().toString());
                Picasso.with(page.getActivity())
                        .load(item.getImage().toString())
                        .into(imageView);
            } catch (Exception e) {
            }
        }

        return convertView;
    }
}
