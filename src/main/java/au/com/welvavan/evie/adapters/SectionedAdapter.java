package au.com.welvavan.evie.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list adapter whose rows fall into sections: each row is the subclass's child view, with the
 * section's header view above it when it is the first row of its section (rows of one section
 * share a header id).
 */
public abstract class SectionedAdapter extends BaseAdapter {
    protected final Context context;

    public SectionedAdapter(Context context) {
        this.context = context;
    }

    public abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView);

    public abstract View getChildView(int position, View convertView);

    /** True when the row at position starts a new section. */
    public boolean isSectionStart(int position) {
        return position == 0 || getHeaderId(position) != getHeaderId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(context);
        View header = null;
        if (isSectionStart(position)) {
            header = getHeaderView(position, row.header);
        }
        View child = getChildView(position, row.child);
        row.show(header, child);
        return row;
    }

    /** A row: an optional header above the child view; both are kept for reuse. */
    static class SectionRow extends LinearLayout {
        View header;
        View child;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View newHeader, View newChild) {
            if (newHeader != null) {
                header = newHeader;
            }
            child = newChild;
            removeAllViews();
            if (newHeader != null) {
                addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(newChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
