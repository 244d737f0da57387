/*
 * Lists interactive sessions. populateLayout shows progress and sends a SessionsCallback request,
 * and the reply reaches handleSessionsResponse. That method buckets sessions by status and renders
 * each non-empty bucket, sorted with ItemDateComparator, under its own label. Bucket order is
 * status 2, 1, 3, 0, then 4. Tapping a row submits action 550 for statuses 2 and 1, or opens a
 * results web page for status 3.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.EventDetailsFormatter;
import au.com.welvavan.evie.Models.ItemDateComparator;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListPage extends ScrollingDetailFragment implements View.OnClickListener {

    @Override
    public void populateLayout(final RelativeLayout base) {
        super.populateLayout(base);
        AppConfig cfg = AppConfig.getInstance(getActivity());
        // Progress stays up until handleSessionsResponse dismisses it, which it does first on
        // every outcome.
        showProgress(cfg.getLabel(8));
        new SessionsCallback(this, AppConstants.SESSIONS_URL).execute(AppConfig.createRequest(getActivity()));
    }

    @SuppressLint("SimpleDateFormat")
    void handleSessionsResponse(JSONObject result) {
        dismissProgress();
        ArrayList<SessionItem> openSessions = new ArrayList<SessionItem>();
        ArrayList<SessionItem> availableSessions = new ArrayList<SessionItem>();
        ArrayList<SessionItem> resultsSessions = new ArrayList<SessionItem>();
        ArrayList<SessionItem> cancelledSessions = new ArrayList<SessionItem>();
        ArrayList<SessionItem> draftSessions = new ArrayList<SessionItem>();
        try {
            // A null result, a missing response key, or a code other than 200 shows the
            // load-failure message and renders no groups.
            if(result == null || !result.has("response") || result.getInt("response") != 200) {
                showEmptyMessageWithImage(null, "Unable to load Interactive Sessions", R.drawable.no_data);
                return;
            }
            JSONArray sessions = result.optJSONArray("sessions");
            // A missing or empty sessions array shows its own empty message instead.
            if(sessions == null || sessions.length() == 0) {
                showEmptyMessageWithImage(null, "No Interactive Sessions Available", R.drawable.no_data);
                return;
            }
            for(int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);
                SessionItem item = new SessionItem(this);
                // getInt throws on a missing or non-integer key, ending the loop at that entry;
                // entries already bucketed are still rendered.
                item.parentModuleId = session.getInt("parentModuleId");
                item.sessionId = session.getInt("sessionId");
                item.status = session.getInt("status");
                // A status outside 0 to 4 matches no case, so that session is parsed but never
                // shown.
                switch(item.status) {
                    case 2:
                        openSessions.add(item);
                        break;
                    case 1:
                        availableSessions.add(item);
                        break;
                    case 0:
                        draftSessions.add(item);
                        break;
                    case 3:
                        resultsSessions.add(item);
                        break;
                    case 4:
                        cancelledSessions.add(item);
                        break;
                }
            }
        }catch (JSONException jx) {
            // Render whatever was parsed before the error
        }
        // Now render sessions
        AppConfig cfg = AppConfig.getInstance(getActivity());
        ContentBuilder cb = new ContentBuilder(getActivity(), contentLayout);
        // All five groups share a single section; empty groups add neither heading nor rows.
        cb.beginSection();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        addSessionGroup(openSessions, cb, inflater, cfg.getLabel(105));
        addSessionGroup(availableSessions, cb, inflater, cfg.getLabel(104));
        addSessionGroup(resultsSessions, cb, inflater, cfg.getLabel(106));
        addSessionGroup(draftSessions, cb, inflater, cfg.getLabel(103));
        addSessionGroup(cancelledSessions, cb, inflater, cfg.getLabel(107));
        cb.endSection();
        // The animation is applied once; clearing the flag stops later renders from animating.
        if(animateOnLoad) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }

    /**
     * Sorts the list in place, then adds a heading and one row per session. The row title is the
     * session's own field 1. The detail text is the found item's field 1, a newline and the
     * formatted time, or empty when findItem returns null. This page is the row listener, and
     * onClick expects the tapped view's tag to be the SessionItem.
     */
    private void addSessionGroup(ArrayList<SessionItem> sessions, ContentBuilder cb, LayoutInflater inflater, String heading) {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        if(sessions.size() > 0) {
            ItemDateComparator comparator = new ItemDateComparator(getActivity());
            Collections.sort(sessions, comparator);
            cb.addHeading(heading, true, true);
            for(SessionItem session : sessions) {
                String details = "";
                ListItem embeddedItem = AccessChecker.findItem(getActivity(), session.getTemplateId(), session.getModuleId());
                if(embeddedItem != null) {
                    details += cfg.getText(embeddedItem.getTemplateId(), embeddedItem.getModuleId(), 1) + "\n";
                    details += EventDetailsFormatter.formatTime(session.getTemplateId(), session.getModuleId(), cfg);
                }
                View subView = cb.addListRow(inflater, cfg.getText(session, 1), details, this, session);
                // Rows returned as non-null get the blank schedule image in their list_image view.
                if(subView != null) {
                    ((ImageView) subView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            SessionItem item = (SessionItem) view.getTag();
            // Statuses 2 and 1 submit action 550 with the session id, and 4 and 0 do nothing. Any
            // exception, including a tag that is not a SessionItem, ends the click with no effect.
            switch(item.status) {
                case 2:
                case 1:
                    submitAction(550, item.sessionId, null);

                    break;
                case 3:
                    // The English locale keeps the formatted session id in ASCII digits whatever
                    // the device locale.
                    String url = String.format(Locale.ENGLISH, AppConstants.SESSION_RESULTS_URL, item.sessionId, AppConfig.getAuthToken(getActivity()));
                    ActionLauncher.openWebPage(getModuleActivity(), "Results", url, pageIndex);
                    break;
                case 4:
                case 0:
                    break;
            }
        }catch (Exception ex) {
        }
    }

}
