/*
 * Opens a DetailScreen for the tapped session, passing its id and name, and pushes it onto the
 * module activity.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.screens.DetailScreen;

class SessionClickListener implements AdapterView.OnItemClickListener {
    final SessionsPageFragment page;

    SessionClickListener(SessionsPageFragment page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // List position 1 maps to sessions[0]; a tap at position 0 does nothing.
        if (position - 1 >= 0) {
            DetailScreen fragment = new DetailScreen();
            fragment.setSession(this.page.sessions.get(position - 1).sessionId, this.page.sessions.get(position - 1).name);
            page.getModuleActivity().addPage(fragment, 1000, true);
        }
    }
}
