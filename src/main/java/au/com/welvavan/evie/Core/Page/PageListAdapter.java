/*
 * Flattens a list of PageSections into one row sequence for a sectioned list. The constructor
 * builds one ItemPosition per entry, and every lookup goes through that list. getChildView shows
 * event rows (template 101) with a date range and other rows with a session time and an optional
 * thumbnail. getHeaderView shows the section title in configured colours. getItem hands the
 * ItemPosition to PageItemClickListener, which resolves the entry the same way.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.EventDetailsFormatter;
import au.com.welvavan.evie.Models.ListEntry;
import au.com.welvavan.evie.Models.PageSection;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.adapters.SectionedAdapter;

import java.util.ArrayList;

class PageListAdapter extends SectionedAdapter {
    ArrayList<String> sectionTitles;
    /**
     * Indexed by flat list position. Each element holds the section and row that the position maps
     * to.
     */
    ArrayList<ItemPosition> positions;
    ArrayList<PageSection> sections;
    final SectionListPage page;
    private LayoutInflater inflater;

    public PageListAdapter(SectionListPage page, Context context, ArrayList sections) {
        super(context);
        this.page = page;
        this.sectionTitles = new ArrayList<String>();
        this.positions = new ArrayList<ItemPosition>();
        this.sections = sections;
        this.inflater = LayoutInflater.from(context);
        // Example: sections holding 2 and 1 entries give positions (0,0), (0,1), (1,0), so
        // getCount is 3.
        int sectionIdx = 0;

        for (PageSection sectionObj : this.sections) {
            this.sectionTitles.add(sectionObj.getTitle());
            int rowIdx = 0;

            // Only the count of entries matters here; entries are fetched again by index when rows
            // are drawn.
            for (Object entry : sectionObj.getEntries() ) {
                ItemPosition pos = new ItemPosition(page);
                pos.section = sectionIdx;
                pos.row = rowIdx;
                positions.add(pos);
                rowIdx++;
            }

            sectionIdx++;
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same section share a header id. In the example above, positions 0 and 1
        // return 0 and position 2 returns 1.
        return positions.get(position).section;
    }

    @Override
    public View getChildView(int position, View convertView) {
        ItemPosition pos = positions.get(position);
        ListEntry entry = this.sections.get(pos.section).getEntries().get(pos.row);
        ListItem item = entry.getItem();
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)page.getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_t2l, null);
        }
        AppConfig config = AppConfig.getInstance(page.getActivity());
        ImageView image = (ImageView)convertView.findViewById(R.id.list_image);
        // Reset on every call because a recycled view may still show another row's thumbnail.
        image.setImageResource(R.drawable.blank_schedule);

        int contentItemId = config.getInt(item.getTemplateId(), item.getModuleId(), 26);

        TextView titleView = (TextView)convertView.findViewById(R.id.list_title);
        titleView.setText(config.getText(item.getTemplateId(), item.getModuleId(), 1));

        TextView subtitleView = (TextView)convertView.findViewById(R.id.list_subtitle);
        // Template 101 rows build the subtitle from config text 2 plus a date range. Other rows
        // use the linked content item and the entry's session time.
        if(item.getTemplateId() == 101) {
            String subTitleStr = config.getText(item.getTemplateId(), item.getModuleId(), 2);
            // The newline is added only when text exists, so an empty field does not leave a blank
            // first line.
            if(subTitleStr.length() > 0) {
                subTitleStr += "\n";
            }
            String startDateStr = config.getText(item.getTemplateId(), item.getModuleId(), 102);
            String endDateStr = config.getText(item.getTemplateId(), item.getModuleId(), 103);
            // The range is shown only when start and end strings differ; identical strings add
            // nothing.
            if(!startDateStr.equals(endDateStr)) {
                subTitleStr += EventDate.formatRange(startDateStr, endDateStr);
            }
            subtitleView.setText(subTitleStr);
        } else {
            String subTitleStr = "";
            // A content item id of zero or less means no linked item, so no text line and no
            // thumbnail.
            if(contentItemId > 0) {
                subTitleStr = config.getText(26, contentItemId, 1) + "\n";
                String thumbUrl = "t_" + config.getImage(26, contentItemId, 1);
                // "t_" alone is 2 characters, so the load only starts when the image name is
                // non-empty.
                if(thumbUrl.length() > 2) {
                    image.setTag(thumbUrl);
                    page.loader.load(thumbUrl, image);
                }
            }
            subTitleStr += EventDetailsFormatter.formatSessionTime(entry.getStartTime(), entry.getEndTime());
            subtitleView.setText(subTitleStr);
        }

        // An empty subtitle is hidden, and the row uses itemPadding vertically instead of
        // headerPadding.
        if(subtitleView.getText().length() == 0) {
            convertView.setPadding(page.headerPadding, page.itemPadding, page.headerPadding, page.itemPadding);
            subtitleView.setVisibility(View.GONE);
        } else {
            convertView.setPadding(page.headerPadding, page.headerPadding, page.headerPadding, page.headerPadding);
            subtitleView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.header, null);
        }
        AppConfig config = AppConfig.getInstance(page.getActivity());

        TextView textView = (TextView)convertView.findViewById(R.id.text);
        // The title is looked up through the row's section index, not the position itself.
        textView.setText(this.sectionTitles.get(positions.get(position).section));
        textView.setTextColor(config.getColor(9));
        convertView.setBackgroundColor(config.getColor(8));

        return convertView;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the section index, so ids are not unique across rows.
        return positions.get(position).section;
    }
}
