/*
 * Shows a standalone page that lists interactive sessions grouped by status, under a custom app
 * bar with exit and profile-settings buttons. buildLayout lays out the bar and starts a
 * SessionsRequest. Its reply comes back to loadSessions, which sorts sessions into status buckets
 * and fills listView through ContentBuilder, using addSessionSection for each bucket. Every click,
 * on a bar button or a session row, arrives at onClick, which relies on each row's tag being its
 * InteractiveSessionItem. Exiting asks for confirmation first, and ExitConfirmListener then logs
 * out through the BaseActivity.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.PageBase;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.EventDetailsFormatter;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ItemDateComparator;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.SessionsHeader;
import au.com.welvavan.evie.Views.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveSessionsPage extends PageBase implements View.OnClickListener {

    public View appBarView;


    /**
     * A fixed 56 dp, converted to pixels for this activity's display, replaces the base page's
     * header height.
     */
    @Override
    protected int getHeaderHeight() {
        return DisplayUtils.dpToPx(56, getActivity());
    }


    /**
     * Cancel gets no listener of its own. Ok goes to ExitConfirmListener, which needs dlg so it
     * can dismiss it before logging out.
     */
    public void showExitConfirmation() {
        final MessageDialog dlg = new MessageDialog(getActivity());
        dlg.setTitle("Confirm");
        dlg.setMessage("Are you sure you want to exit this event?");
        dlg.setNegativeButton("Cancel", null);
        dlg.setPositiveButton("Ok", new ExitConfirmListener(this, dlg));
        dlg.show();
    }

    /**
     * Opens the page for the same 2, 1 pair that createHeader reads its title text from, starting
     * from this page's index.
     */
    public void openProfileSettings() {
        DocumentRouter.openPage(getActivity(), getModuleActivity(), 2, 1, null, pageIndex, 0);
    }


    @Override
    public void buildLayout(RelativeLayout host) {

        super.buildLayout(host);

        appBarView = LayoutInflater.from(getActivity()).inflate(R.layout.interactive_standalone_app_bar, null);
        mainContent.addView(appBarView);
        // addView must come before this cast. The bar is inflated without a parent, so it only
        // gets RelativeLayout.LayoutParams once mainContent adds it.
        RelativeLayout.LayoutParams appBarParams = (RelativeLayout.LayoutParams)appBarView.getLayoutParams();
        // A top margin equal to the status bar's height keeps the app bar below the system status
        // bar.
        appBarParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        appBarView.setLayoutParams(appBarParams);

        // Both buttons go to this page's onClick, which tells them apart by view id.
        appBarView.findViewById(R.id.sh_logout).setOnClickListener(this);
        appBarView.findViewById(R.id.sh_profile_settings).setOnClickListener(this);

        // Config colour 10 tints both labels and both icons alike, so all of the bar's content
        // shares one colour.
        int headerContentColor = AppConfig.getInstance(getActivity()).getColor(10);
        ((TextView)appBarView.findViewById(R.id.sh_logout_text)).setTextColor(headerContentColor);
        ((TextView)appBarView.findViewById(R.id.sh_profile_settings_text)).setTextColor(headerContentColor);
        ((ImageView)appBarView.findViewById(R.id.sh_logout_icon)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.icon_is_exit, headerContentColor));
        ((ImageView)appBarView.findViewById(R.id.sh_profile_settings_icon)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.icon_is_profile, headerContentColor));

        setTitle(AppConfig.getInstance(getActivity()).getLabel(8));

        // The request runs with a delay of 400. Its reply reaches loadSessions through
        // SessionsRequest.
        new SessionsRequest(this, AppConstants.SESSIONS_URL).setDelay(400).execute(AppConfig.createRequest(getActivity()));
    }


    @Override
    protected boolean createHeader() {
        // The header spans the full width at content height and is pinned to the top of
        // mainContent.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        SessionsHeader header = new SessionsHeader(getActivity(), headerParams);
        header.setTitle(AppConfig.getInstance(getActivity()).getText(2, 1, 1));
        header.setSubtitle(AppConfig.getInstance(getActivity()).getText(this, 2));
        // The header view gets the fixed def_header id, which is recorded in headerId. The header
        // object itself is kept in headerFragment.
        header.getView().setId(R.id.def_header);
        headerId = header.getView().getId();
        mainContent.addView(header.getView());
        headerFragment = header;
        return true;
    }


    @SuppressLint("SimpleDateFormat")
    void loadSessions(JSONObject response) {

        // The progress indicator is dismissed first, before any parsing that might throw.
        dismissProgress();

        // There is one list for each known status, 0 to 4. Items with any other status are parsed
        // and then dropped.
        ArrayList<InteractiveSessionItem> sessionsInSetup = new ArrayList<InteractiveSessionItem>();
        ArrayList<InteractiveSessionItem> sessionsReady = new ArrayList<InteractiveSessionItem>();
        ArrayList<InteractiveSessionItem> sessionsOpen = new ArrayList<InteractiveSessionItem>();
        ArrayList<InteractiveSessionItem> sessionsClosed = new ArrayList<InteractiveSessionItem>();
        ArrayList<InteractiveSessionItem> sessionsArchived = new ArrayList<InteractiveSessionItem>();

        boolean available = response != null;
        try {
            // available holds only for a 200 response code with a non-empty sessions array. For
            // example, {"response":200,"sessions":[{"parentModuleId":5,"sessionId":9,"status":2}]}
            // makes available true and puts one session in the open bucket.
            available = response != null && response.has("response") && response.getInt("response") == 200;

            // A null response parses to an empty array, so the loop is skipped and available stays
            // false. A reply without a sessions key throws here and leaves every bucket empty.
            JSONArray array = response != null ? response.getJSONArray("sessions") : new JSONArray();
            available = available && array != null && array.length() != 0;
            // If an element lacks a field, getInt throws and the loop stops. The catch then keeps
            // available only if an earlier element was bucketed: a failure on the first element
            // gives false, a failure on the second gives true.
            for (int i = 0; i < array.length(); i ++) {

                JSONObject sess = array.getJSONObject(i);
                InteractiveSessionItem item = new InteractiveSessionItem(this);
                item.parentModuleId = sess.getInt("parentModuleId");
                item.sessionId = sess.getInt("sessionId");
                item.status = sess.getInt("status");

                switch (item.status) {
                    case 0: sessionsInSetup.add(item); break;
                    case 1: sessionsReady.add(item); break;
                    case 2: sessionsOpen.add(item); break;
                    case 3: sessionsClosed.add(item); break;
                    case 4: sessionsArchived.add(item); break;
                    default: break;
                }
            }
        }
        catch (JSONException e) {
            // Nothing bucketed, such as a reply with no sessions array, shows the message below.
            available = available && !(sessionsOpen.isEmpty() && sessionsReady.isEmpty() && sessionsClosed.isEmpty() && sessionsInSetup.isEmpty() && sessionsArchived.isEmpty());
        }

        AppConfig appConfig = AppConfig.getInstance(getActivity());
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), listView);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // The page's own text, config text 3 for this page, is always written as a separate
        // section, whether or not any sessions follow.
        contentBuilder.begin();
        contentBuilder.addPageContent(this, appConfig.getText(this, 3));

        contentBuilder.endSection();
        contentBuilder.finish();

        // Sections are written open, ready, closed, in setup, then archived, which is not the
        // numeric status order. addSessionSection skips empty buckets, so they get no heading.
        if (available) {

            contentBuilder.begin();

            addSessionSection(sessionsOpen, contentBuilder, layoutInflater, appConfig.getLabel(105));
            addSessionSection(sessionsReady, contentBuilder, layoutInflater, appConfig.getLabel(104));
            addSessionSection(sessionsClosed, contentBuilder, layoutInflater, appConfig.getLabel(106));
            addSessionSection(sessionsInSetup, contentBuilder, layoutInflater, appConfig.getLabel(103));
            addSessionSection(sessionsArchived, contentBuilder, layoutInflater, appConfig.getLabel(107));

            contentBuilder.finish();
        }
        else {
            contentBuilder.begin();
            // This is reached when available is false: a null or non-200 reply, an empty or
            // missing sessions array, or a first element that failed to parse.
            contentBuilder.addSectionHeader("No Interactive Sessions Available", true);
            contentBuilder.finish();
        }

        // Only the first load sets the layout animation, because animateOnLoad is cleared straight
        // after.
        if (animateOnLoad) {
            listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }


    /**
     * For a non-empty bucket, this first sorts the bucket in place with ItemDateComparator, then
     * writes one heading and one row plus divider per session. An empty bucket adds nothing.
     */
    private void addSessionSection(ArrayList<InteractiveSessionItem> items, ContentBuilder contentBuilder, LayoutInflater layoutInflater, String title) {

        AppConfig appConfig = AppConfig.getInstance(getActivity());

        if (items.size() > 0) {
            Collections.sort(items, new ItemDateComparator(getActivity()));
            contentBuilder.addHeading(title, true, true);
            for (InteractiveSessionItem sess : items) {

                String descr = "";

                // Looks up the list item for template 22 and the session's parent module. When one
                // is found, the description is that item's text 1, a newline, then its formatted
                // time. Otherwise the description stays empty.
                ListItem item = AccessChecker.findItem(getActivity(), sess.getTemplateId(), sess.getModuleId());
                if (item != null) {
                    descr = appConfig.getText(item.getTemplateId(), item.getModuleId(), 1);
                    descr = descr + "\n";
                    descr = descr + EventDetailsFormatter.formatTime(sess.getTemplateId(), sess.getModuleId(), appConfig);
                }

                // The row title is the session's own text 1. onClick reads the row's tag back as
                // an InteractiveSessionItem, which is why sess is passed along with this as the
                // click target.
                View row = contentBuilder.addListRow(layoutInflater, appConfig.getText(sess, 1), descr, this, sess);

                contentBuilder.addDivider();

                // addListRow may return null, so the icon is set only when a view came back.
                if (row != null) {
                    ImageView imageView = (ImageView)row.findViewById(R.id.list_image);
                    imageView.setImageResource(R.drawable.blank_schedule);
                }
            }
        }
    }


    /**
     * App bar buttons are matched by id. Any other view is treated as a session row tagged with
     * its InteractiveSessionItem. Ready and open sessions submit action 550, closed ones open results, and
     * in-setup and archived ones do nothing. Exceptions are ignored.
     */
    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == R.id.sh_logout) {
                showExitConfirmation();
            }
            else if (v.getId() == R.id.sh_profile_settings) {
                openProfileSettings();
            }
            else {
                InteractiveSessionItem sess = (InteractiveSessionItem)v.getTag();
                if (sess.status == 2 || sess.status == 1) {
                    submitAction(550, sess.sessionId, null);
                }
                else if (sess.status == 3) {
                    // Locale.ENGLISH keeps the session id in ASCII digits whatever the device
                    // locale is. The pattern receives the session id and then the auth token.
                    String resultsUrl = String.format(Locale.ENGLISH, AppConstants.SESSION_RESULTS_URL, sess.sessionId, AppConfig.getAuthToken(getActivity()));
                    ActionLauncher.openWebPage(getModuleActivity(), "Results", resultsUrl, pageIndex);
                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * Finishes the hosting activity and starts Loader. Both calls use this fragment's activity, so
     * the fragment must still be attached.
     */
    @Override
    public void exitToLoader() {
        getActivity().finish();
        startActivity(new Intent(getActivity(), Loader.class));
    }


}
