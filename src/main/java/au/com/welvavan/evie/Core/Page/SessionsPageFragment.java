/*
 * Lists open sessions and refreshes them by polling. onResume posts SessionRefreshRunnable after
 * 1000 ms, and the runnable calls loadSessions while the page is visible. SessionsJsonCallback
 * parses the response and calls scheduleRefresh, which queues the next poll 5000 ms later. onPause
 * removes the pending task. The list adapter and the click listener both read the sessions field
 * directly.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsPageFragment extends BaseFragment {
    /**
     * Replaced wholesale by parseSessions; the adapter reads it by reference through this
     * fragment.
     */
    ArrayList<SessionInfo> sessions;
    private Handler refreshHandler = new Handler();
    private Runnable refreshTask = new SessionRefreshRunnable(this);

    final void loadSessions() {
        AppConfig.getInstance(getActivity());
        try {
            JSONObject userParameters = AppConfig.createRequest(getActivity());
            new SessionsJsonCallback(this, AppConstants.SESSIONS_URL).execute(userParameters);
        } catch (Exception e) {
            if(getActivity() != null) {
                this.hideLoading();
                this.scheduleRefresh();
            }
        }
    }

    void parseSessions(JSONObject jsonData) {
        // A new list is built, so sessions from the previous poll are dropped.
        this.sessions = new ArrayList<SessionInfo>();

        try {
            // A missing "sessions" key leaves the list empty. A bad entry stops parsing, but the
            // sessions parsed before it are kept.
            JSONArray jsonArray = jsonData.getJSONArray("sessions");
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject sessionData = jsonArray.getJSONObject(i);
                SessionInfo session = new SessionInfo(sessionData.getString("name"), sessionData.getString("sessionId"));
                this.sessions.add(session);
            }
        } catch (JSONException e) {
            //if sessions is not present we can consider this status aok
        }

        ((BaseAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // An empty result shows "No Open Sessions" in place of the list.
        updateEmptyState();
    }

    private void updateEmptyState() {
        if(this.sessions.size() == 0) {
            showEmptyMessageText(null, "No Open Sessions");
        } else {
            hideEmptyMessage();
        }
    }

    final void scheduleRefresh() {
        if (this.refreshHandler != null) {
            // Any pending poll is removed first, so only one refresh is ever queued.
            this.refreshHandler.removeCallbacks(this.refreshTask);
            this.refreshHandler.postDelayed(this.refreshTask, 5000);
        }
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        // Set before the adapter is attached so that getCount never reads a null list.
        this.sessions = new ArrayList<SessionInfo>();
        listView.setAdapter(new SessionListAdapter(this));
        listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset));
        listView.setDividerHeight(DisplayUtils.dpToPx(4, getActivity()));
        listView.setOnItemClickListener(new SessionClickListener(this));
        // The first load is not started here; it comes from the task that onResume posts.
        showLoading();
    }

    @Override
    public void onResume() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
            // Polls sooner on resume than the regular 5000 ms cycle.
            this.refreshHandler.postDelayed(this.refreshTask, 1000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing the task stops polling while paused.
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
        }
        super.onPause();
    }

}
