/*
 * Adapts the fragment's sessions list into single-line text rows. Because page.sessions is read on
 * every call, replacing the list and calling notifyDataSetChanged refreshes the rows.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;

class SessionListAdapter extends BaseAdapter {
    final SessionsPageFragment page;
    SessionListAdapter(SessionsPageFragment page) {
        super();
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.sessions.size();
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
        // Recycled rows are reused as they are. The list_1l root is cast to TextView, so it must
        // be one.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)page.getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_1l, null);
        }
        ((TextView)convertView).setText(page.sessions.get(position).name);
        return convertView;
    }
}
