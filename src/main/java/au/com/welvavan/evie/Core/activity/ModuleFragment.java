/*
 * Builds and runs the shared screen for one module page, which a subclass finishes by filling
 * mainContent. onCreateView takes the template and module ids from setLayout or from the argument
 * bundle, and it loads the cached page record, the filtered child items and the linked items
 * before handing off to buildContentView. buildContentView stacks the header image, the subheader
 * and an optional sponsor banner with its shadow in a RelativeLayout. It uses headerId and
 * bannerId as shared anchors, so later empty-state views fit between them. Helper methods turn
 * config fields into buttons and list rows through ContentBuilder, with integer tags that match
 * handleAction's cases. checkServerStatus sends a status request, and applyServerStatus updates
 * the tracking tick, the comment badge and the session button from a response.
 */
package au.com.welvavan.evie.Core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Core.TemplateRow;
import au.com.welvavan.evie.Core.ViewFactory;
import au.com.welvavan.evie.Core.Page.PageInfo;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Models.ContentTracker;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.EventDetailsFormatter;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LinkedInHelper;
import au.com.welvavan.evie.Models.ItemDateComparator;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.PhotoLoadTask;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.SponsorHelper;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ItemHost;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.sessions.ColorPalette;
import au.com.welvavan.evie.Models.web.WebHandler;
import au.com.welvavan.evie.Models.web.WebRefreshTask;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.HeaderView;
import au.com.welvavan.evie.Views.ItemDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base screen for one module. It builds the header, the subheader, an optional sponsor banner and
 * its shadow, and then lets populateLayout fill mainContent. The built root view is kept, so later
 * onCreateView calls return the same tree instead of rebuilding it.
 */
@SuppressLint("DefaultLocale")
public abstract class ModuleFragment extends Fragment implements ItemHost {
    /**
     * Thin strip drawn directly above the sponsor banner. It stays null unless buildContentView
     * found a banner and set bannerId.
     */
    protected View bannerShadow;
    /**
     * Parent group passed to onCreateView. hideKeyboard reads its window token, so hideKeyboard
     * and submitAction both need onCreateView to have run first.
     */
    protected ViewGroup container;
    /**
     * Set from the inflated action bar in createActionBar and set back to null when bookmarks are
     * not offered, so other code can test for null to learn whether the button exists.
     */
    public ViewGroup favouritesContainer;
    protected ViewGroup optionsContainer;
    protected ViewGroup notesContainer;
    /**
     * Null unless createActionBar kept the tracking button. checkServerStatus and
     * applyServerStatus test it before asking about or showing a visit.
     */
    protected ViewGroup trackingButton;
    /**
     * Null unless comments are enabled. updateCommentBadge dereferences it without a check, and
     * applyServerStatus calls that method only after testing this field.
     */
    protected ViewGroup commentsButton;
    /**
     * Built once by showEmptyState and afterwards only shown or hidden, never rebuilt.
     */
    protected RelativeLayout emptyStateLayout;
    /**
     * Root RelativeLayout made by buildContentView. The headerId and bannerId anchors refer to its
     * children, and most helpers add their views straight into it.
     */
    protected RelativeLayout mainContent;
    public View rootView;
    /**
     * Map created on first putCachedView. Key 550 is read by checkServerStatus and
     * applyServerStatus to find the interactive session button.
     */
    private HashMap<Integer, View> cachedViews;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    public float headerOffset;
    public ModuleInfo template;
    public ModuleInfo childTemplate;
    public int moduleId;
    /**
     * Stays 0 until buildContentView looks it up for a template that shows a sponsor. handleAction
     * case 6 reads the sponsor's target fields with it.
     */
    public int sponsorId;
    /**
     * Per-page record with the seen, visited, bookmarked, notes and lastCommentTime values.
     * Changes are persisted by calling save with a context.
     */
    protected CachedPage cachedPage;
    /**
     * Items under field 0 of this template and module. showItemDialogs scans them once per view
     * build.
     */
    protected ArrayList<ListItem> linkedItems;
    /**
     * Child items shown by the page. loadFilteredItems fills it, and loadChildItems walks it, so
     * it must be loaded first.
     */
    public ArrayList<ListItem> filteredItems;
    public ArrayList<ListItem> secondaryItems;
    public ArrayList<ListItem> extraItems;
    protected View.OnClickListener clickListener;
    public HeaderView headerView;
    public LinearLayout subheaderLayout;
    protected View subheaderContent;
    /**
     * Position of this page. submitAction passes it to DocumentRouter, and handleAction case 102
     * inserts a new page at pageIndex + 1.
     */
    public int pageIndex = 0;
    public int subIndex = 0;
    /**
     * Id of the lowest top view placed so far: the header, then the subheader once added. At 0 a
     * BELOW rule has no anchor, so views start at the top of mainContent.
     */
    protected int headerId = 0;
    /**
     * Id of the sponsor banner, or 0 without one. Views then use ALIGN_PARENT_BOTTOM instead of
     * ABOVE.
     */
    protected int bannerId = 0;
    protected boolean animateOnLoad = true;
    /**
     * When positive, loadFilteredItems uses the filtered query instead of the plain child query.
     */
    public int filterId = 0;

    /**
     * Subclass hook that fills mainContent. When buildContentView takes the non-animated path it
     * calls this after the header, subheader and banner exist, so an override can anchor on
     * headerId and bannerId.
     */
    public abstract void populateLayout(RelativeLayout rl);

    /**
     * Overlays a 32dp transparent strip across the top of mainContent, lowered by the status bar
     * height when translucent status is supported, with a 20dp refresh icon at its right. Both the
     * strip and the WebRefreshTask exist only when config feature 20 or 21 is enabled. Otherwise
     * the call adds nothing.
     */
    public void addWebRefreshButton(WebView webView, WebHandler webHandler) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(32, getContext()));
        layoutParams.setMargins(0, DisplayUtils.isTranslucentStatusSupported() ? DisplayUtils.getStatusBarHeight(getActivity()) : 0, 0, 0);
        relativeLayout.setBackgroundColor(0);
        AppConfig appConfig = AppConfig.getInstance(getContext());
        if (appConfig.isEnabled(20) || appConfig.isEnabled(21)) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.refresh));
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(20, getContext()), DisplayUtils.dpToPx(20, getContext()));
            // The icon's left edge sits 30dp in from the right edge, so a 20dp icon keeps 10dp
            // clear. Aligned to the right, it holds even before mainContent is laid out.
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.setMargins(0, DisplayUtils.dpToPx(10, getContext()), DisplayUtils.dpToPx(10, getContext()), 0);
            relativeLayout.addView(imageView, layoutParams2);
            // The task gets the web view, the icon and the handler. It is created but not kept in
            // any field.
            new WebRefreshTask(getContext(), webView, imageView, webHandler);
            this.mainContent.addView(relativeLayout, layoutParams);
        }
    }

    /**
     * Plain cast of the host activity, so a host of another type throws ClassCastException here.
     */
    public ModuleActivity getModuleActivity() {
        return (ModuleActivity) getActivity();
    }

    public BaseActivity getPageActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Hook checked with animateOnLoad in buildContentView. Returning false makes populateLayout
     * run at once instead of behind the delayed task.
     */
    protected boolean shouldAnimateLoad() {
        return true;
    }

    /**
     * Returning true leaves out the header image. headerId then stays 0, and the subheader sits at
     * the top of mainContent.
     */
    protected boolean shouldSkipHeader() {
        return false;
    }

    /**
     * Called when onCreateView returns the kept rootView instead of building a new one.
     */
    protected void onViewReused() {
    }

    /**
     * Runs at the start of buildContentView. Every button wired to this.clickListener, including
     * those made by addSemicolonItems and addActionItems, must be made after it.
     */
    private void initClickListener() {
        this.clickListener = new TagIntegerClickListener(this);
    }

    /**
     * Only items of template 900 are acted on; all others are skipped. onCreateView calls this
     * before markLoaded, so on a first visit cachedPage.seen is still false and every template-900
     * item opens a dialog.
     */
    protected void showItemDialogs() {
        for (ListItem listItem : this.linkedItems) {
            switch (listItem.getTemplateId()) {
                case 900: {
                    // Items of template 900 pop up as a dialog unless already seen and flagged
                    prepareState();
                    // An item is skipped only when the page was seen before and boolean field 2 of
                    // the item is set. Either condition alone still shows the dialog.
                    if (this.cachedPage.seen && AppConfig.getInstance(getActivity()).getBoolean(listItem, 2)) {
                        continue;
                    }
                    // Field 216 can redirect the dialog. Example: a value of 45 shows a dialog for
                    // the item with module 45 and template 216, not for the listed item itself.
                    int linkedId = AppConfig.getInstance(getActivity()).getInt(listItem, 216);
                    if (linkedId == 0) {
                        new ItemDialog(getActivity(), getModuleActivity(), listItem).show();
                        continue;
                    }
                    new ItemDialog(getActivity(), getModuleActivity(), new ListItem(linkedId, 216)).show();
                    continue;
                }
                default:
                    continue;
            }
        }
    }

    /**
     * Dispatches an action code taken from a clicked view's tag. Most codes read this page's text
     * field with the same number and pass it to ActionLauncher. For example, 110 reads field 110
     * and calls callPhone, and 113 reads field 113 and opens it as a URL. Unknown codes do
     * nothing.
     */
    void handleAction(int action) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        switch (action) {
            case 6: {
                // Sponsor action: fields 131 and 132 of the sponsor's template-6 record give the
                // target. The tap is tracked in every case, but navigation happens only when both
                // values are non-zero.
                int targetTemplate = appConfig.getInt(6, this.sponsorId, 131);
                int targetModule = appConfig.getInt(6, this.sponsorId, 132);
                ContentTracker.track(getActivity(), 6, this.sponsorId);
                if (targetTemplate != 0 && targetModule != 0) {
                    submitAction(targetTemplate, targetModule, null);
                }
                break;
            }
            case 102: {
                // Inserts a new page at pageIndex + 1 that shows this same module again with the
                // default layout.
                PageInfo pageInfo = new PageInfo();
                pageInfo.setLayout(DocumentRouter.newDefaultLayout(), 0);
                pageInfo.setPosition(this.pageIndex + 1);
                pageInfo.setItem(new ListItem(this.moduleId, this.template.templateId));
                getModuleActivity().addPage(pageInfo, this.pageIndex, true);
                break;
            }
            case 107:
                // Opens template 201 for the module stored in field 201 and passes this item
                // along. addActionItems shows the 107 button only when that field is positive.
                submitAction(201, appConfig.getInt(this.template.templateId, this.moduleId, 201), new ListItem(this.moduleId, this.template.templateId));
                break;
            case 108:
                submitAction(96, 0, new ListItem(this.moduleId, this.template.templateId));
                break;
            case 110:
                ActionLauncher.callPhone(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 110));
                break;
            case 111:
                ActionLauncher.sendEmail(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 111));
                break;
            case 112:
                ActionLauncher.openAddress(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 112));
                break;
            case 113:
                ActionLauncher.openUrl(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 113));
                break;
            case 114:
                ActionLauncher.openUrl(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 114));
                break;
            case 115:
                ActionLauncher.openHandle(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 115));
                break;
            case 116:
                LinkedInHelper.openProfile(getActivity(), appConfig.getText(this.template.templateId, this.moduleId, 116));
                break;
            default:
                break;
        }
    }

    /**
     * Swaps in the alternate drawable at once, then posts ImageResetRunnable 300 ms later on a
     * Handler tied to the calling thread's looper.
     */
    void flashNoDataImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.no_dataw);
        new Handler().postDelayed(new ImageResetRunnable(this, imageView), 300L);
    }

    /**
     * Replaces the argument bundle that onCreateView reads when template is still null.
     * setArguments refuses a fragment that is already active, so this must run before the fragment
     * is added.
     */
    public void initWithIds(int templateId, int moduleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("templateId", templateId);
        bundle.putInt("moduleId", moduleId);
        setArguments(bundle);
    }

    @Override
    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public int getTemplateId() {
        // Returns 0 while no template is set, for example before onCreateView when only
        // setModuleId was used.
        return this.template == null ? 0 : this.template.templateId;
    }

    /**
     * Hides the keyboard first, which needs container, then asks DocumentRouter to open the target
     * relative to this page's position.
     */
    public void submitAction(int templateId, int moduleId, Object data) {
        hideKeyboard();
        DocumentRouter.openPage(getActivity(), getModuleActivity(), templateId, moduleId, data, this.pageIndex, 0);
    }

    protected void updateCommentBadge(int count, boolean unread) {
        // Uses the highlight colour only for unread and at least one comment. Example: count 0
        // with unread true still gets the plain colour, while the number is always written. The
        // badge animation runs 800 ms later.
        boolean highlight = unread && count > 0;
        BadgeView badgeView = (BadgeView) this.commentsButton.findViewById(R.id.action_bar_comments_badge);
        badgeView.setColors(highlight ? -2930634 : -8487298, getResources().getColor(R.color.actionBarBackground));
        badgeView.setText(Integer.toString(count));
        new Handler().postDelayed(new BadgeAnimator(this, badgeView), 800L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first requested permission is inspected. A cancelled request gives empty
        // arrays, which match no case.
        switch (permissions.length > 0 ? permissions[0] : "") {
            case Manifest.permission.WRITE_CALENDAR:
                // Reached only when the first permission is the calendar one, and only that first
                // grant result is read.
                handleCalendarPermission(grantResults[0]);
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void showEmptyMessage(ViewGroup viewGroup) {
        // A null message makes showEmptyMessageText fall back to config label 6.
        showEmptyMessageText(viewGroup, null);
    }

    protected void showEmptyMessageText(ViewGroup viewGroup, String message) {
        if (message == null) {
            message = AppConfig.getInstance(getActivity()).getLabel(6);
        }
        // Uses the default no_data image at 100dp wide, which showEmptyState makes clickable.
        showEmptyState(viewGroup, message, R.drawable.no_data, 100);
    }

    /**
     * Builds a new overlay on every call and keeps no reference to it, so hideEmptyMessage cannot
     * hide it. The overlay spans from below headerId to above the banner or to the parent bottom,
     * with a 100dp square image centred and the message 25dp in from each side beneath it.
     */
    public void showEmptyMessageWithImage(ViewGroup viewGroup, String message, int imageResId) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.headerId);
        if (this.bannerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, this.bannerId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        relativeLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(imageResId);
        imageView.setId(R.id.def_message_image);
        int imageSize = DisplayUtils.dpToPx(100, getActivity());
        int textPadding = DisplayUtils.dpToPx(25, getActivity());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams2);
        relativeLayout.addView(imageView);
        TextView textView = new TextView(getActivity());
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setText(message);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.BELOW, imageView.getId());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams3);
        textView.setTextSize(15.0f);
        textView.setTextColor(-2960686);
        relativeLayout.addView(textView);
        relativeLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rail));
        try {
            // A null group means mainContent. An exception from addView is ignored, and the
            // overlay is then not shown.
            if (viewGroup == null) {
                this.mainContent.addView(relativeLayout);
            } else {
                viewGroup.addView(relativeLayout);
            }
        } catch (Exception e) {
        }
    }

    protected void showEmptyState(ViewGroup viewGroup, String message, int imageResId, int imageWidthDp) {
        // After the first call this only makes the existing layout visible again. A new message,
        // image, width or parent group passed later has no effect.
        if (this.emptyStateLayout != null) {
            this.emptyStateLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyStateLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout is anchored below headerId only when a header exists and is fully opaque, or
        // alpha is unsupported. A header faded below alpha 1 lets the empty state start at the
        // top.
        if (this.headerView != null && (!DisplayUtils.isAlphaSupported() || this.headerView.getView().getAlpha() == 1.0f)) {
            layoutParams.addRule(RelativeLayout.BELOW, this.headerId);
        }
        if (this.bannerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, this.bannerId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.emptyStateLayout.setLayoutParams(layoutParams);
        int imageWidth = DisplayUtils.dpToPx(imageWidthDp, getActivity());
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(imageResId);
        imageView.setId(R.id.def_message_image);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, -2);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageParams);
        this.emptyStateLayout.addView(imageView);
        // Only the default no_data image gets a click listener. Other images stay passive.
        if (imageResId == R.drawable.no_data) {
            imageView.setOnClickListener(new NoDataClickListener(this, imageView));
        }
        TextView textView = new TextView(getActivity());
        textView.setText(message);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.BELOW, imageView.getId());
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams2);
        textView.setTextSize(15.0f);
        textView.setTextColor(-3881788);
        this.emptyStateLayout.addView(textView);
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
        this.emptyStateLayout.startAnimation(loadAnimation);
        try {
            if (viewGroup == null) {
                this.mainContent.addView(this.emptyStateLayout);
            } else {
                viewGroup.addView(this.emptyStateLayout);
            }
        } catch (Exception e) {
            // If the layout cannot be added, the label 6 text appears as a long toast instead.
            // emptyStateLayout stays assigned, so later calls only change its visibility.
            Toast.makeText(getActivity(), AppConfig.getInstance(getActivity()).getLabel(6), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses GONE rather than removal, which keeps the layout for showEmptyState to show again.
     */
    protected void hideEmptyMessage() {
        if (this.emptyStateLayout != null) {
            this.emptyStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hook returning an extra view for the subheader. buildContentView adds a non-null result
     * inside subheaderLayout and removes the subheader's bottom padding.
     */
    protected View createContentView(LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns the same tree on every later call, with onViewReused as the only hook, so
        // nothing below runs twice for one fragment.
        if (this.rootView != null) {
            onViewReused();
            return this.rootView;
        }
        // setLayout may already have set the template; only otherwise are the ids read from the
        // arguments.
        if (this.template == null) {
            // Reached only when setLayout was not used. The bundle must then have been set through
            // initWithIds, or getArguments returns null and this line throws.
            Bundle arguments = getArguments();
            this.moduleId = arguments.getInt("moduleId");
            this.template = DocumentRouter.loadLayout(getActivity(), arguments.getInt("templateId"));
        }
        // Keyed by this module and template. A record passed in earlier is kept as it is.
        if (this.cachedPage == null) {
            this.cachedPage = CachedPageStore.get(getActivity(), new ListItem(this.moduleId, this.template.templateId));
        }
        this.container = viewGroup;
        // Loaded before buildContentView so a populateLayout run during the build already sees
        // filteredItems.
        loadFilteredItems(false);
        this.linkedItems = AccessChecker.getChildItems(getActivity(), this.template.templateId, this.moduleId, 0);
        // Runs before markLoaded below, which is why the seen flag it checks still shows the
        // previous state.
        showItemDialogs();
        this.rootView = buildContentView(layoutInflater);
        // Only the first build marks the page as seen and saves it. Later visits with seen already
        // true skip the save.
        if (!this.cachedPage.seen) {
            markLoaded();
        }
        return this.rootView;
    }

    /**
     * Each step reads the anchor left by the one before it. The header sets headerId, the
     * subheader is placed below it and then becomes the anchor, and the banner sets bannerId
     * for the shadow. Reordering these steps misplaces the views.
     */
    protected View buildContentView(LayoutInflater layoutInflater) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        initClickListener();
        // 10dp in pixels. It is passed to loadHeaderImage and sets the shadow height to a / 3.
        // Example: at density 2, a is 20 px and the shadow is 6 px through integer division.
        int a = DisplayUtils.dpToPx(10, getActivity());
        this.mainContent = new RelativeLayout(getActivity());
        this.mainContent.setTag("");
        this.mainContent.setBackgroundColor(Color.WHITE);
        this.mainContent.setId(R.id.def_main_content);
        this.mainContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header image is pinned to the top, starts with the generic drawable and becomes the
        // first headerId anchor.
        if (!shouldSkipHeader()) {
            ScalableImageView scalableImageView = new ScalableImageView(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            scalableImageView.setLayoutParams(layoutParams);
            scalableImageView.setImageResource(R.drawable.header_generic_2);
            scalableImageView.setId(R.id.def_header);
            this.headerId = scalableImageView.getId();
            this.mainContent.addView(scalableImageView);
            loadHeaderImage(this.mainContent, scalableImageView, a);
            this.headerView = scalableImageView;
        }
        // setupSubheader anchors below headerId and, when it attaches the subheader, moves
        // headerId to the subheader. It must therefore follow the header step.
        setupSubheader();
        this.subheaderContent = createContentView(layoutInflater);
        if (this.subheaderContent != null) {
            this.subheaderLayout.setPadding(this.subheaderLayout.getPaddingLeft(), this.subheaderLayout.getPaddingTop(), this.subheaderLayout.getPaddingRight(), 0);
            this.subheaderLayout.addView(this.subheaderContent);
        }
        // A banner needs three things: the template flag, a positive sponsor id, and a non-empty
        // image name from the sponsor's field 1. Missing any of them leaves bannerId at 0.
        if (this.template.showsSponsor) {
            this.sponsorId = SponsorHelper.getSponsorId(getActivity(), this.template.templateId, this.moduleId);
            if (this.sponsorId > 0) {
                String image = appConfig.getImage(6, this.sponsorId, 1);
                if (image != null && image.length() > 0) {
                    ScalableImageView scalableImageView2 = new ScalableImageView(getActivity());
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    scalableImageView2.setLayoutParams(layoutParams2);
                    scalableImageView2.setImageResource(R.drawable.sponsor_banner_blank);
                    scalableImageView2.setId(R.id.def_banner);
                    this.bannerId = scalableImageView2.getId();
                    // Tag 6 is the code that handleAction treats as a sponsor tap.
                    scalableImageView2.setTag(6);
                    scalableImageView2.setOnClickListener(this.clickListener);
                    this.mainContent.addView(scalableImageView2);
                    // The blank banner drawable doubles as the placeholder while the remote image
                    // loads.
                    Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + image).placeholder(R.drawable.sponsor_banner_blank).into(scalableImageView2);
                }
            }
        }
        // The shadow exists only with a banner and is drawn directly above it.
        if (this.bannerId != 0) {
            this.bannerShadow = new View(getActivity());
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a / 3);
            layoutParams3.addRule(RelativeLayout.ABOVE, this.bannerId);
            this.bannerShadow.setLayoutParams(layoutParams3);
            this.bannerShadow.setBackgroundResource(R.drawable.above_shadow);
            this.mainContent.addView(this.bannerShadow);
        }
        // The animated path needs all three conditions. Header and subheader are hidden only when
        // animations are enabled, and this method then neither calls populateLayout nor
        // checkServerStatus. It only posts DelayedLoadTask for 210 ms later.
        if (this.animateOnLoad && shouldAnimateLoad() && !getModuleActivity().isEmbedded()) {
            if (this.headerView != null && DisplayUtils.isAnimationEnabled()) {
                this.headerView.getView().setVisibility(View.INVISIBLE);
            }
            if (this.subheaderLayout != null && DisplayUtils.isAnimationEnabled()) {
                this.subheaderLayout.setVisibility(View.INVISIBLE);
            }
            new Handler().postDelayed(new DelayedLoadTask(this), 210L);
        } else {
            if (getModuleActivity().isEmbedded()) {
                // Set early so rootView is usable during populateLayout and checkServerStatus in this
                // same call. onCreateView assigns it only after this method returns.
                this.rootView = this.mainContent;
            }
            populateLayout(this.mainContent);
            // Runs after populateLayout so the view a subclass caches under 550 exists; without it
            // the session check is left out.
            checkServerStatus();
        }
        return this.mainContent;
    }

    /**
     * Returns null when none of the four features applies to this page. Otherwise it inflates the
     * bar and removes each button that does not apply, setting its field to null so later code can
     * test it. The bookmark and notes branches read cachedPage directly, so it must be set before
     * this runs.
     */
    public View createActionBar() {
        ViewGroup view;
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        boolean notesEnabled = appConfig.isEnabled(3);
        boolean favouritesEnabled = appConfig.isEnabled(2);
        boolean commentsEnabled = ListItem.commentsEnabled(getActivity(), this);
        // Example: a template with notesType 0 that is not tracked and has comments enabled still
        // gets a bar, holding only the comments button.
        if (this.template.notesType != 0 && notesEnabled
                || this.template.favouritesType != 0 && favouritesEnabled
                || CachedPageStore.isTracked(getActivity(), this.template.templateId)
                || commentsEnabled) {
            view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
            this.notesContainer = (ViewGroup) view.findViewById(R.id.action_bar_notes);
            this.favouritesContainer = (ViewGroup) view.findViewById(R.id.action_bar_favourites);
            this.trackingButton = (ViewGroup) view.findViewById(R.id.action_bar_tracking);
            this.commentsButton = (ViewGroup) view.findViewById(R.id.action_bar_comments);
            if (commentsEnabled) {
                this.commentsButton.setOnClickListener(new CommentsClickListener(this));
                ((ImageView) this.commentsButton.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.actionbar_comments, AppConfig.getInstance(getActivity()).getColor(8)));
                ((TextView) view.findViewById(R.id.action_bar_comments_text)).setText(appConfig.getLabel(82));
            } else {
                view.removeView(this.commentsButton);
                this.commentsButton = null;
            }
            // Tracking is shown when either the child template or this template is tracked and a
            // cached page exists. The tick replaces the icon only once the page is visited.
            if (this.cachedPage != null && (CachedPageStore.isTracked(getActivity(), this.template.childTemplateId) || CachedPageStore.isTracked(getActivity(), this.template.templateId))) {
                if (this.cachedPage.visited) {
                    ((ImageView) this.trackingButton.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(8)));
                }
                ((TextView) view.findViewById(R.id.action_bar_tracking_text)).setText(appConfig.getLabel(64));
            } else {
                view.removeView(this.trackingButton);
                this.trackingButton = null;
            }
            // The bookmark icon is tinted only when the page is already bookmarked. Its label and
            // listener are set either way.
            if (this.template.favouritesType != 0 && favouritesEnabled) {
                if (this.cachedPage.bookmarked) {
                    ((ImageView) this.favouritesContainer.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.actionbar_bookmark, AppConfig.getInstance(getActivity()).getColor(8)));
                }
                ((TextView) view.findViewById(R.id.action_bar_favourites_text)).setText(appConfig.getLabel(12));
                this.favouritesContainer.setOnClickListener(new BookmarkClickListener(this));
            } else {
                view.removeView(this.favouritesContainer);
                this.favouritesContainer = null;
            }
            // A tinted notes icon marks a page that already has notes. Empty or null notes keep
            // the plain icon.
            if (this.template.notesType != 0 && notesEnabled) {
                if (!TextUtils.isEmpty(this.cachedPage.notes)) {
                    ((ImageView) this.notesContainer.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getColor(8)));
                }
                ((TextView) view.findViewById(R.id.action_bar_notes_text)).setText(appConfig.getLabel(14));
                this.notesContainer.setOnClickListener(new NotesClickListener(this));
            } else {
                view.removeView(this.notesContainer);
                this.notesContainer = null;
            }
        } else {
            view = null;
        }
        return view;
    }

    protected void loadHeaderImage(RelativeLayout relativeLayout, ScalableImageView scalableImageView, int i) {
        boolean useDefault = false;
        scalableImageView.setImageResource(R.drawable.header_generic_2);
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        // Type 1 goes straight to the fallback lookup below. Types 2 and 3 use this module's own
        // image and fall back when it is missing. Any other type keeps the generic drawable only.
        switch (this.template.headerType) {
            case 1:
                useDefault = true;
                break;
            case 2: {
                String image = appConfig.getImage(this.template.templateId, this.moduleId, 1);
                // Type 2 needs a name longer than 3 characters and uses the configured header
                // ratio. Type 3 below accepts any non-empty name and forces 0.5625, that is 9/16.
                if (image != null && image.length() > 3) {
                    scalableImageView.aspectRatio = AppConfig.getInstance(getActivity()).getHeaderAspectRatio();
                    Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + image).placeholder(R.drawable.header_generic_2).into(scalableImageView);
                    scalableImageView.setContentDescription("Header Image for " + appConfig.getText(this, 1));
                    break;
                }
                useDefault = true;
                break;
            }
            case 3: {
                String image = appConfig.getImage(this.template.templateId, this.moduleId, 1);
                if (image != null && image.length() > 0) {
                    scalableImageView.aspectRatio = 0.5625f;
                    scalableImageView.setContentDescription("Photo of " + appConfig.getText(this, 1));
                    // The photo loads through PhotoLoadTask on the shared thread pool rather than
                    // through Picasso.
                    new PhotoLoadTask(getActivity(), AppConstants.IMAGE_BASE_URL, image, scalableImageView, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                }
                useDefault = true;
                break;
            }
            default:
                break;
        }
        // The fallback image from AccessChecker also needs more than 3 characters. Otherwise the
        // generic drawable stays, now with the configured header ratio.
        if (useDefault) {
            scalableImageView.aspectRatio = AppConfig.getInstance(getActivity()).getHeaderAspectRatio();
            String image = AccessChecker.getHeaderImage(getActivity(), this.template.templateId, this.moduleId);
            if (image != null && image.length() > 3) {
                Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + image).placeholder(R.drawable.header_generic_2).into(scalableImageView);
            }
        }
    }

    /**
     * Shows the generic drawable, then loads the header image that AccessChecker finds for this
     * template and module through ImageLoader when its name is longer than 3 characters.
     */
    protected void loadHeaderImageUrl(RelativeLayout relativeLayout, ScalableImageView scalableImageView, int i, String str) {
        AppConfig.getInstance(getActivity());
        scalableImageView.setImageResource(R.drawable.header_generic_2);
        String image = AccessChecker.getHeaderImage(getActivity(), this.template.templateId, this.moduleId);
        if (image != null && image.length() > 3) {
            ImageLoader.load(getActivity(), scalableImageView, image, true);
        }
    }

    /**
     * Fields 110, 111, 112, 113 and 115 each give one button, or one per entry when the value
     * contains ';'. A split entry is trimmed, empties are skipped, and it becomes both label and
     * tag with a listener for its kind. A single value is tagged with its field number and goes to
     * clickListener, which leads into the matching handleAction case. Example: "a; b ;" gives
     * buttons "a" and "b".
     */
    public void addSemicolonItems(ContentBuilder contentBuilder, LayoutInflater layoutInflater, AppConfig appConfig, ListItem listItem) {
        // Values holding several entries separated by ';' get one row per entry
        String value = appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 110);
        if (value.contains(";")) {
            for (String part : value.split(";")) {
                String entry = part.trim();
                if (!TextUtils.isEmpty(entry)) {
                    contentBuilder.addButton(layoutInflater, entry, entry, "bi_7.png", new PhoneNumberClickListener(this));
                }
            }
        } else {
            contentBuilder.addButton(layoutInflater, value, 110, "bi_7.png", this.clickListener);
        }
        value = appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 111);
        if (value.contains(";")) {
            for (String part : value.split(";")) {
                String entry = part.trim();
                if (!TextUtils.isEmpty(entry)) {
                    contentBuilder.addButton(layoutInflater, entry, entry, "bi_6.png", new EmailAddressClickListener(this));
                }
            }
        } else {
            contentBuilder.addButton(layoutInflater, value, 111, "bi_6.png", this.clickListener);
        }
        value = appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 112);
        if (value.contains(";")) {
            for (String part : value.split(";")) {
                String entry = part.trim();
                if (!TextUtils.isEmpty(entry)) {
                    contentBuilder.addButton(layoutInflater, entry, entry, "bi_5.png", new AddressClickListener(this));
                }
            }
        } else {
            contentBuilder.addButton(layoutInflater, value, 112, "bi_5.png", this.clickListener);
        }
        value = appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 113);
        if (value.contains(";")) {
            for (String part : value.split(";")) {
                String entry = part.trim();
                if (!TextUtils.isEmpty(entry)) {
                    contentBuilder.addButton(layoutInflater, entry, entry, "bi_4.png", new TagClickListener(this));
                }
            }
        } else {
            contentBuilder.addButton(layoutInflater, value, 113, "bi_4.png", this.clickListener);
        }
        // Fields 114 and 116 are never split and always go through clickListener with their field
        // number as tag.
        contentBuilder.addButton(layoutInflater, appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 114), 114, "bi_1.png", this.clickListener);
        value = appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 115);
        if (value.contains(";")) {
            for (String part : value.split(";")) {
                String entry = part.trim();
                if (!TextUtils.isEmpty(entry)) {
                    contentBuilder.addButton(layoutInflater, entry, entry, "bi_3.png", new TagHandleClickListener(this));
                }
            }
        } else {
            contentBuilder.addButton(layoutInflater, value, 115, "bi_3.png", this.clickListener);
        }
        contentBuilder.addButton(layoutInflater, appConfig.getText(listItem.getTemplateId(), listItem.getModuleId(), 116), 116, "bi_2.png", this.clickListener);
    }

    public void addActionItems(ContentBuilder contentBuilder, LayoutInflater layoutInflater, TemplateRow templateRow, AppConfig appConfig, ListItem listItem) {
        // Each format maps to one button type, and its condition decides whether any button is
        // added. Formats 103, 104 and 105 depend on the item having a schedule, and any unknown
        // format adds nothing.
        switch (templateRow.format) {
            case 102:
                if (appConfig.getBoolean(this.template.templateId, this.moduleId, 106)) {
                    contentBuilder.addButton(layoutInflater, appConfig.getLabel(16), templateRow.format, "bi_33.png", this.clickListener);
                }
                return;
            case 103:
                break;
            case 104:
            case 105:
                // Example: a 105 row with a schedule adds the label 24 button tagged 104 and then
                // the label 25 button tagged 103. Without a schedule it returns here with no
                // buttons.
                if (EventDetailsFormatter.hasSchedule(appConfig, listItem.getTemplateId(), listItem.getModuleId())) {
                    contentBuilder.addButton(layoutInflater, appConfig.getLabel(24), 104, "bi_38.png", new ActivityRowListener(this, listItem.getTemplateId(), listItem.getModuleId(), true));
                    // 105 also adds the 103 row below
                    if (templateRow.format != 104) {
                        break;
                    }
                }
                return;
            case 107:
                // The test uses the same field 201 that handleAction case 107 reads for its target
                // module.
                if (appConfig.getInt(this.template.templateId, this.moduleId, 201) > 0) {
                    contentBuilder.addButton(layoutInflater, appConfig.getLabel(15), templateRow.format, "bi_11.png", this.clickListener);
                }
                return;
            case 108:
                // Shown only when field 150 has text. The tap runs handleAction case 108, which
                // opens template 96.
                if (!TextUtils.isEmpty(appConfig.getText(this.template.templateId, this.moduleId, 150))) {
                    contentBuilder.addButton(layoutInflater, appConfig.getLabel(25), templateRow.format, "bi_17.png", this.clickListener);
                }
                return;
            default:
                return;
        }
        // Reached only from formats 103 and 105.
        if (EventDetailsFormatter.hasSchedule(appConfig, listItem.getTemplateId(), listItem.getModuleId())) {
            contentBuilder.addButton(layoutInflater, appConfig.getLabel(25), 103, "bi_12.png", new ActivityRowListener(this, listItem.getTemplateId(), listItem.getModuleId(), false));
        }
    }

    public void addScheduleItems(ContentBuilder contentBuilder, AppConfig appConfig, LayoutInflater layoutInflater, ListItem listItem) {
        // Only children under field 10 are used. A null or empty result adds nothing.
        ArrayList<ListItem> childItems = AccessChecker.getChildItems(getActivity(), listItem.getTemplateId(), listItem.getModuleId(), 10);
        if (childItems != null && childItems.size() != 0) {
            ListClickListener listClickListener = new ListClickListener(this, 10);
            for (ListItem child : childItems) {
                // The label comes from the child's field 1, the tag is its module id, and the icon
                // name is built from field 15. Example: "7" gives "bi_7.png".
                contentBuilder.addButton(layoutInflater, appConfig.getText(child.getTemplateId(), child.getModuleId(), 1), child.getModuleId(), String.format(Locale.ENGLISH, "bi_%s.png", appConfig.getText(child.getTemplateId(), child.getModuleId(), 15)), listClickListener, null);
            }
        }
    }

    public void addClickableItems(ContentBuilder contentBuilder, TemplateRow templateRow, AppConfig appConfig, LayoutInflater layoutInflater, ListItem listItem) {
        ListClickListener listClickListener = new ListClickListener(this, templateRow.fieldId);
        // Children come from this fragment's own template and module and the row's field, not from
        // the listItem argument. Views ViewFactory returns as null are skipped.
        for (ListItem child : AccessChecker.getChildItems(getActivity(), this.template.templateId, this.moduleId, templateRow.fieldId)) {
            View itemView = ViewFactory.createItemView(getActivity(), layoutInflater, child, templateRow.format);
            if (itemView != null) {
                // The module id tag is what ListClickListener receives on a tap.
                itemView.setTag(child.getModuleId());
                itemView.setOnClickListener(listClickListener);
                itemView.setClickable(true);
                itemView.setBackgroundResource(R.drawable.list_selector);
                contentBuilder.addView(itemView);
            }
        }
    }

    public void addListItems(ContentBuilder contentBuilder, TemplateRow templateRow, AppConfig appConfig, LayoutInflater layoutInflater, ListItem listItem) {
        ListClickListener listClickListener = new ListClickListener(this, templateRow.fieldId);
        // Kind 101 lists related items. Every other kind lists session items. Within either, only
        // format 100 produces rows.
        if (templateRow.kind == 101) {
            ArrayList<ListItem> related = AccessChecker.getRelatedItems(getActivity(), listItem.getTemplateId(), listItem.getModuleId(), templateRow.fieldId);
            if (related != null && related.size() != 0) {
                switch (templateRow.format) {
                    case 100:
                        for (ListItem child : related) {
                            View row = contentBuilder.addListRow(layoutInflater, appConfig.getText(child.getTemplateId(), child.getModuleId(), 1), appConfig.getText(child.getTemplateId(), child.getModuleId(), 2), listClickListener, child.getModuleId());
                            if (row != null) {
                                ImageView imageView = (ImageView) row.findViewById(R.id.list_image);
                                imageView.setImageResource(R.drawable.blank_thumbnail);
                                String image = appConfig.getImage(child.getTemplateId(), child.getModuleId(), 1);
                                if (image != null && image.length() > 0) {
                                    // Thumbnails load from the "t_" prefixed image name. Rows
                                    // without an image keep blank_thumbnail.
                                    Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + "t_" + image).into(imageView);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            ArrayList<ListItem> sessions = AccessChecker.getSessionItems(getActivity(), listItem.getTemplateId(), listItem.getModuleId(), templateRow.fieldId);
            if (sessions != null && sessions.size() != 0) {
                switch (templateRow.format) {
                    case 100:
                        // Sessions are sorted with ItemDateComparator before any row is built, so
                        // they appear in its order.
                        Collections.sort(sessions, new ItemDateComparator(getActivity()));
                        for (ListItem session : sessions) {
                            String subtitle = "";
                            // The subtitle is the detail item's title on one line and the session
                            // time on the next. It stays empty when no detail item is found.
                            ListItem detailItem = AccessChecker.findItem(getActivity(), session.getTemplateId(), session.getModuleId());
                            if (detailItem != null) {
                                String detailLine = appConfig.getText(detailItem.getTemplateId(), detailItem.getModuleId(), 1) + "\n";
                                subtitle = detailLine + EventDetailsFormatter.formatTime(session.getTemplateId(), session.getModuleId(), appConfig);
                            }
                            View row = contentBuilder.addListRow(layoutInflater, appConfig.getText(session.getTemplateId(), session.getModuleId(), 1), subtitle, listClickListener, session.getModuleId());
                            if (row != null) {
                                ((ImageView) row.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the fields and also writes the arguments, so onCreateView finds template set and skips
     * reading the bundle.
     */
    public void setLayout(ModuleInfo moduleInfo, int moduleId) {
        this.template = moduleInfo;
        this.moduleId = moduleId;
        initWithIds(moduleInfo.templateId, moduleId);
    }

    /**
     * Default handler that never consumes the event.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Builds one text line per template row with a non-zero format, styled and filled by row kind
     * and format. A line is added only if it ends up with text, and the return value tells
     * setupSubheader whether anything was added. Example: kind 100 with format 202 shows the field
     * through formatDate with true, and an empty field adds nothing.
     */
    public boolean populateLayout(LinearLayout linearLayout) {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        boolean addedLine = false;
        for (TemplateRow templateRow : this.template.rows) {
            if (templateRow.format != 0) {
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(appConfig.getColor(9));
                switch (templateRow.kind) {
                    case 100:
                        switch (templateRow.format) {
                            case 100:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                                textView.setText(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId));
                                break;
                            case 101:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId));
                                break;
                            case 102:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setTypeface(null, Typeface.ITALIC);
                                textView.setText(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId));
                                break;
                            case 103:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId));
                                break;
                            case 201:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(EventDetailsFormatter.formatDate(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId), false));
                                break;
                            case 202:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(EventDetailsFormatter.formatDate(appConfig.getText(this.template.templateId, this.moduleId, templateRow.fieldId), true));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 102:
                        switch (templateRow.format) {
                            case 101:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(EventDetailsFormatter.formatTime(this.template.templateId, this.moduleId, appConfig));
                                // The spoken text swaps each '-' for "until". Example:
                                // "9:00-10:00" becomes "9:00until10:00".
                                textView.setContentDescription(textView.getText().toString().replace("-", "until"));
                                break;
                            case 104:
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                textView.setText(EventDate.formatRange(appConfig.getText(this.template.templateId, this.moduleId, 102), appConfig.getText(this.template.templateId, this.moduleId, 103)));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 109: {
                        // Kind 109 reads the row's field from the item AccessChecker finds, not
                        // from this module. Without such an item the line stays empty and is
                        // dropped.
                        ListItem detailItem = AccessChecker.findItem(getActivity(), this.template.templateId, this.moduleId);
                        if (detailItem != null) {
                            switch (templateRow.format) {
                                case 100:
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
                                    break;
                                case 101:
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                                    break;
                                default:
                                    break;
                            }
                            textView.setText(appConfig.getText(detailItem.getTemplateId(), detailItem.getModuleId(), templateRow.fieldId));
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Unhandled kinds and formats leave the text empty, so they are filtered out here.
                if (textView.getText().length() > 0) {
                    linearLayout.addView(textView);
                    addedLine = true;
                }
            }
        }
        return addedLine;
    }

    protected void loadChildTemplate() {
        this.childTemplate = DocumentRouter.loadLayout(getActivity(), this.template.childTemplateId);
    }

    /**
     * The child template loads first. Each item gets its own children only when the child template
     * has a child template of its own. filteredItems must not be null.
     */
    protected void loadChildItems() {
        loadChildTemplate();
        // Per-item children are loaded only when the child template exists and has its own child
        // template id.
        if (this.childTemplate != null && this.childTemplate.childTemplateId != 0) {
            for (ListItem listItem : this.filteredItems) {
                // The grandchild template id is passed in the same position where
                // loadFilteredItems passes childTemplateId.
                listItem.children = AccessChecker.getChildItems(getActivity(), listItem.getTemplateId(), listItem.getModuleId(), this.childTemplate.childTemplateId);
            }
        }
    }

    /**
     * filteredItems is replaced only when the template has a child template; otherwise its previous value,
     * possibly null, remains.
     */
    public void loadFilteredItems(boolean z) {
        // A null template or a childTemplateId of 0 or less leaves filteredItems untouched.
        if (this.template != null && this.template.childTemplateId > 0) {
            if (this.filterId > 0) {
                this.filteredItems = AccessChecker.getFilteredItems(getActivity(), this.template.childTemplateId, this.template.templateId, this.moduleId, this.filterId);
            } else {
                this.filteredItems = AccessChecker.getChildItems(getActivity(), this.template.templateId, this.moduleId, this.template.childTemplateId);
            }
        }
    }

    protected void setupSubheader() {
        // 16dp side padding and 8dp top and bottom padding, with the same background colour
        // (config colour 8) that tints the action bar icons.
        int a = DisplayUtils.dpToPx(16, getActivity());
        int a2 = DisplayUtils.dpToPx(8, getActivity());
        this.subheaderLayout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.headerId);
        this.subheaderLayout.setLayoutParams(layoutParams);
        this.subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        this.subheaderLayout.setPadding(a, a2, a, a2);
        this.subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        this.subheaderLayout.setId(R.id.def_subheader);
        // With template rows, the subheader is attached and becomes the anchor only if
        // populateLayout added at least one line. Otherwise it is never added to mainContent.
        if (this.template.rows.size() > 0) {
            if (populateLayout(this.subheaderLayout)) {
                this.mainContent.addView(this.subheaderLayout);
                this.headerId = this.subheaderLayout.getId();
            }
            return;
        }
        // Without rows, the subheader always shows field 1 as a title and is always attached.
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        textView.setText(AppConfig.getInstance(getActivity()).getText(this.template.templateId, this.moduleId, 1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        this.subheaderLayout.addView(textView);
        this.mainContent.addView(this.subheaderLayout);
        this.headerId = this.subheaderLayout.getId();
    }

    /**
     * Builds a fresh subheader below the current headerId and replaces the subheaderLayout
     * reference. It is always attached and becomes the new anchor.
     */
    protected void addSubheader(String title, String... lines) {
        int horizontalPadding = DisplayUtils.dpToPx(16, getActivity());
        int verticalPadding = DisplayUtils.dpToPx(8, getActivity());
        this.subheaderLayout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.headerId);
        this.subheaderLayout.setLayoutParams(layoutParams);
        this.subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        this.subheaderLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.subheaderLayout.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
        this.subheaderLayout.setId(R.id.def_subheader);
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        this.subheaderLayout.addView(textView);
        // Null or empty lines are skipped. Example: ("T", "a", "", null) shows "T" and "a" only.
        if (lines != null && lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                if (!TextUtils.isEmpty(lines[i])) {
                    TextView textView2 = new TextView(getActivity());
                    textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView2.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
                    textView2.setText(lines[i]);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
                    this.subheaderLayout.addView(textView2);
                }
            }
        }
        this.mainContent.addView(this.subheaderLayout);
        this.headerId = this.subheaderLayout.getId();
    }

    protected void addSimpleSubheader(String title) {
        addSubheader(title, new String[0]);
    }

    public void setPosition(int position) {
        this.pageIndex = position;
    }

    /**
     * Sets the module alone; a page given only this supplies its own template before onCreateView.
     */
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    protected View getCachedView(int id) {
        // Returns null before any putCachedView, so checks on key 550 fail until a subclass stores
        // that view.
        return this.cachedViews == null ? null : this.cachedViews.get(id);
    }

    protected View putCachedView(int id, View view) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap<>();
        }
        // Returns the view previously stored under the id, or null, as HashMap.put does.
        return this.cachedViews.put(id, view);
    }

    private void prepareState() {
    }

    public void markLoaded() {
        // Persists the seen flag that showItemDialogs checks on later builds.
        this.cachedPage.seen = true;
        this.cachedPage.save(getActivity());
    }

    protected void checkServerStatus() {
        try {
            boolean checkSession = true;
            boolean checkScans;
            // A visit is asked about only while the tracking button is shown and the page is not
            // yet marked visited.
            if (this.trackingButton != null && this.cachedPage != null && !this.cachedPage.visited) {
                checkScans = true;
            } else {
                checkScans = false;
            }
            boolean checkComments;
            if (this.commentsButton != null) {
                checkComments = true;
            } else {
                checkComments = false;
            }
            // 550 holds the interactive session button
            if (getCachedView(550) == null) {
                checkSession = false;
            }
            // A request goes out only when at least one check applies. Example: a visited page
            // with no comments button and nothing cached under 550 sends nothing.
            if (checkScans || checkComments || checkSession) {
                JSONObject request = AppConfig.createRequest(getActivity());
                request.put("checkScans", checkScans);
                request.put("checkComments", checkComments);
                request.put("checkInteractiveSession", checkSession);
                request.put("templateId", this.template.templateId);
                request.put("moduleId", this.moduleId);
                // Runs on the shared thread pool. Any exception while building or starting the
                // request is ignored, and no request goes out.
                new DetailRequest(this, AppConstants.STATUS_URL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            }
        } catch (Exception e) {
        }
    }

    protected void applyServerStatus(JSONObject response) {
        try {
            // Only a response code of 200 changes anything. A missing key throws JSONException,
            // and the catch below then skips every later section too.
            if (response.getInt("response") == 200) {
                if (this.trackingButton != null && response.has("visited") && response.getBoolean("visited")) {
                    // The record is reloaded from the store before visited is set and saved, so
                    // this write starts from the stored copy.
                    this.cachedPage = CachedPageStore.get(getActivity(), this);
                    this.cachedPage.visited = true;
                    this.cachedPage.save(getActivity());
                    ((ImageView) this.trackingButton.getChildAt(0)).setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(8)));
                }
                if (this.commentsButton != null && response.has("numComments")) {
                    // Highlight the badge when comments are newer than the last one seen
                    boolean unread;
                    if (this.cachedPage == null) {
                        unread = true;
                    } else {
                        unread = false;
                    }
                    if (!unread) {
                        String latestCommentTime = response.getString("latestCommentTime");
                        // The stored and latest times are compared as strings. A stored time that
                        // sorts before the server's marks unread. An empty stored time also counts
                        // as unread, and a missing latestCommentTime key aborts the rest of the
                        // update.
                        if (this.cachedPage != null && !TextUtils.isEmpty(this.cachedPage.lastCommentTime)) {
                            if (this.cachedPage.lastCommentTime.compareTo(latestCommentTime) < 0) {
                                unread = true;
                            }
                        } else {
                            unread = true;
                        }
                    }
                    updateCommentBadge(response.getInt("numComments"), unread);
                }
                View cachedView = getCachedView(550);
                if (response.has("interactiveSessionStatus") && cachedView != null) {
                    // Statuses 0 to 4 show labels 90 to 94. Any other status leaves the subheader
                    // text unchanged but still sets the indicator colour and the header label.
                    int status = response.getInt("interactiveSessionStatus");
                    switch (status) {
                        case 0:
                            ((TextView) cachedView.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getLabel(90));
                            break;
                        case 1:
                            ((TextView) cachedView.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getLabel(91));
                            break;
                        case 2:
                            ((TextView) cachedView.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getLabel(92));
                            break;
                        case 3:
                            ((TextView) cachedView.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getLabel(93));
                            break;
                        case 4:
                            ((TextView) cachedView.findViewById(R.id.is_button_subheader)).setText(AppConfig.getInstance(getActivity()).getLabel(94));
                            break;
                        default:
                            break;
                    }
                    cachedView.findViewById(R.id.is_button_indicator).setBackgroundColor(ColorPalette.forStatus(status));
                    // Statuses 1 and 2 open the session and status 3 opens the review. Other
                    // statuses attach no listener here, so any listener set earlier stays.
                    if (status == 1 || status == 2) {
                        cachedView.setClickable(true);
                        cachedView.setOnClickListener(new ActionClickListener(this));
                    }
                    if (status == 3) {
                        cachedView.setClickable(true);
                        cachedView.setOnClickListener(new ReviewSessionListener(this));
                    }
                    ((TextView) cachedView.findViewById(R.id.is_button_header)).setText(AppConfig.getInstance(getActivity()).getLabel(89));
                }
            }
        } catch (Exception e) {
        }
    }

    public void showProgress(String text) {
        String message = text == null ? AppConfig.getInstance(getActivity()).getLabel(7) : text;
        // Each call makes a new dialog and overwrites the field, so dismissProgress closes only
        // the most recent one.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    public void showLoading() {
        // Casts rootView to ViewGroup, so it needs onCreateView to have produced a view first.
        showProgressIndicator((ViewGroup) this.rootView);
    }

    public void hideLoading() {
        // The bar is removed but the field keeps it, so calling this again only attempts removal
        // again.
        if (this.progressBar != null) {
            try {
                ((ViewGroup) this.rootView).removeView(this.progressBar);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    public void showProgressIndicator(ViewGroup viewGroup) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.progressBar = new ProgressBar(getContext());
        // The 200dp top padding pushes the spinner below the centre rule. The centring takes
        // effect only when the parent is a RelativeLayout.
        this.progressBar.setPadding(0, DisplayUtils.dpToPx(200, getActivity()), 0, 0);
        try {
            viewGroup.addView(this.progressBar, layoutParams);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void handleCalendarPermission(int grantResult) {
        // Granted adds the event for this fragment's ids; denied shows a short toast.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            CalendarHelper.addEventToCalendar(getActivity(), getTemplateId(), getModuleId());
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses container's window token, so it throws before onCreateView has set container.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.container.getWindowToken(), 0);
    }
}
