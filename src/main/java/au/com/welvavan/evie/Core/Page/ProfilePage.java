/*
 * Shows one person's profile as a scrolling detail page. On first display populateLayout starts a
 * ProfileRequest for publicId; the reply is stored in pageData, and buildPage then fills
 * contentLayout through a ContentBuilder, one section method after another. setupSubheader creates
 * the name, position and organisation views that addHeader fills later, and createActionBar wires
 * either the bookmark or the edit action. The section methods share pageData, isMe and
 * hasSections. The small listener classes keep a reference to this page and read its fields when
 * tapped.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AchievementItem;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.BookmarkStore;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.PhotoLoadTask;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.SocialLinkClickListener;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.feed.Comment;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePage extends ScrollingDetailFragment{

    /**
     * Id of the profile to show, set through setPublicId before display; null or empty shows the
     * empty state instead of making a request.
     */
    String publicId;

    /**
     * Loaded in onCreate; supplies colours, labels, flags and texts by numeric key throughout the
     * page.
     */
    AppConfig settings ;
    /**
     * Taken from the reply's "me" flag in addHeader. True turns the favourites slot into Edit,
     * adds the post box and leaves out the message button.
     */
    private boolean isMe = false;
    /**
     * 16dp converted to pixels in onCreate. Used for section margins, the field separator height
     * and the extra bottom padding set by HeaderLayoutListener.
     */
    int padding;

    /**
     * Null until ProfileRequest stores a reply; populateLayout uses this to choose between
     * requesting and rebuilding.
     */
    JSONObject pageData;


    private TextView nameView, positionView, organisationView;

    /**
     * Set by each section method that adds something. While it is still false after all sections,
     * buildPage shows the progress indicator instead.
     */
    boolean hasSections = false;

    RecyclerView achievementsRecycler;
    /**
     * The rows shown by achievementsRecycler, always ending with one footer item.
     */
    List<AchievementItem> achievements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = AppConfig.getInstance(getContext());

        padding = DisplayUtils.dpToPx(16, getContext());
    }

    public void setPublicId(String publicId) {
        this.publicId  =  publicId;
    }

    public void requestProfile() {
        // TextUtils.isEmpty treats null and "" alike, so an unset id never starts a request.
        if (TextUtils.isEmpty(publicId)) {
            showEmptyMessageWithImage(null, "", R.drawable.no_data);
        } else {
            showLoading();
            // The base request from AppConfig gets the profile id added. A failed put is ignored
            // and the request is still sent.
            JSONObject params = AppConfig.createRequest(getActivity());
            try {
                params.put("publicId", publicId);
            } catch (Exception e) { }

            // ProfileRequest stores the response in pageData and calls buildPage.
            ProfileRequest fetch = new ProfileRequest(this, AppConstants.PROFILE_URL);
            fetch.execute(params);
        }
    }

    /**
     * Order matters. addHeader sets isMe before addContactActions reads it, and each step may set
     * hasSections before it is checked. A JSONException in any step skips the remaining steps, but
     * finish still runs.
     */
    public void buildPage() {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();
        try {
            addHeader(builder);
            addFields(builder);
            addContactActions(builder);
            addAchievementsSection(builder);
            addAchievementList(builder);
            addActivityFeed(builder);
            // loadProfileImage comes after every section is in place, so a missing image key costs
            // only the photo and the hasSections check that follows.
            loadProfileImage();
            // If none of the steps added anything, the content area shows the progress indicator
            // rather than an empty page.
            if (!hasSections) {
                showProgressIndicator(contentLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.finish();
    }



    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);

        // The first display has no data and starts the request. After ProfileRequest has stored
        // pageData, a later populate rebuilds from it without a second request.
        if (pageData == null){
            requestProfile();
        } else {
            buildPage();
        }
    }

    public void loadProfileImage() throws JSONException {
        // The photo is loaded only when the header is an ImageView. The thread-pool executor lets
        // it run beside other AsyncTasks instead of queuing on the default serial one.
        if (headerView instanceof ImageView) {
            new PhotoLoadTask(getActivity(), settings.getImageBaseUrl(), pageData.getString("image"), (ImageView) headerView, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout container, ScalableImageView imageView, int imageHeightDp) {
        // Every profile starts with the same generic header image; the container and height
        // arguments are not used. The person's photo replaces it later through loadProfileImage.
        imageView.setImageResource(R.drawable.header_generic_2);
    }

    public void addHeader(ContentBuilder builder) throws JSONException {

        StringBuilder name = new StringBuilder();
        String title = pageData.getString("title");
        if (!TextUtils.isEmpty(title)){
            // Example: title "Dr", first name "A" and last name "B" give "Dr A B"; an empty title
            // gives "A B". title, firstName and lastName must all be present, or getString throws
            // and buildPage stops here.
            name.append(title + " ");
        }
        name.append(pageData.getString("firstName")).append(" ").append(pageData.getString("lastName"));
        nameView.setText(name.toString());

        String position = pageData.getString("position");
        // An empty position removes its view from the subheader so it takes no space. Otherwise
        // the view that setupSubheader hid is shown with the text.
        if (TextUtils.isEmpty(position)) {
            ViewGroup parent = (ViewGroup) positionView.getParent();
            parent.removeView(positionView);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(position);
        }

        String organisation = pageData.getString("organisation");
        // The organisation line follows the same rule as the position line.
        if (TextUtils.isEmpty(organisation)){
            ViewGroup parent  = (ViewGroup) organisationView.getParent();
            parent.removeView(organisationView);
        } else {
            organisationView.setVisibility(View.VISIBLE);
            organisationView.setText(organisation);
        }
        // Registered after the texts are set, so HeaderLayoutListener measures the subheader with
        // its final lines on the next draw.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new HeaderLayoutListener(this));

        // Must be read before createActionBar below and before addContactActions and
        // addActivityFeed run. A missing "me" key throws and ends buildPage here.
        isMe = pageData.getBoolean("me");

        View actionBar = createActionBar();
        // createActionBar returns null when setting 2 is off, and no header view is added then.
        if (actionBar != null){
            builder.addHeaderView(actionBar);
        }
    }

    @Override
    protected void setupSubheader() {

        // 10dp for the subheader's own padding; this local hides the 16dp field of the same name.
        int padding = DisplayUtils.dpToPx(10, getActivity());

        subheaderLayout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the view headerId names now. headerId is reassigned at the end, so views
        // laid out later go below the subheader.
        params.addRule(RelativeLayout.BELOW, headerId);
        subheaderLayout.setLayoutParams(params);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(padding, padding, padding, padding);
        subheaderLayout.setBackgroundColor(settings.getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        LinearLayout.LayoutParams textParams;

        nameView = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(textParams);
        nameView.setTextColor(settings.getColor(9));
        nameView.setTextSize(20);
        // Placeholder until addHeader writes the name. Position and organisation start blank and
        // hidden.
        nameView.setText("Loading...");
        subheaderLayout.addView(nameView);

        positionView = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positionView.setLayoutParams(textParams);
        positionView.setTextColor(settings.getColor(9));
        positionView.setTextSize(18);
        positionView.setText(" ");
        positionView.setVisibility(View.GONE);
        subheaderLayout.addView(positionView);

        organisationView = new TextView(getActivity());
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        organisationView.setLayoutParams(textParams);
        organisationView.setTextColor(settings.getColor(9));
        organisationView.setTextSize(15);
        organisationView.setText(" ");
        organisationView.setVisibility(View.GONE);
        subheaderLayout.addView(organisationView);



        mainContent.addView(subheaderLayout);
        headerId = subheaderLayout.getId();
    }

    @Override
    public View createActionBar(){

        // With setting 2 off there is no action bar at all.
        if (!settings.isEnabled(2)){
            return null;
        }
        ViewGroup actionbar = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
        notesContainer = (ViewGroup) actionbar.findViewById(R.id.action_bar_notes);
        favouritesContainer = (ViewGroup) actionbar.findViewById(R.id.action_bar_favourites);
        // The tracking, comments and notes slots are removed. notesContainer is cleared because
        // its view is no longer in the bar.
        actionbar.removeView(actionbar.findViewById(R.id.action_bar_tracking));
        actionbar.removeView(actionbar.findViewById(R.id.action_bar_comments));
        actionbar.removeView(notesContainer);
        notesContainer = null;

        // On another person's profile the options slot is dropped and the favourites slot becomes
        // a bookmark toggle. A tint in colour 11 marks an existing bookmark, and
        // BookmarkClickListener redraws this same first child when tapped.
        if (!isMe) {
            actionbar.removeView(optionsContainer);
            if (BookmarkStore.isBookmarked(getActivity(), publicId)){
                ImageView icon = (ImageView) favouritesContainer.getChildAt(0);
                icon.setImageBitmap(ImageLoader.getTintedBitmap(getActivity(), R.drawable.actionbar_bookmark, settings.getColor(11)));
            }

            favouritesContainer.setOnClickListener(new BookmarkClickListener(this));
        } else {
            // On one's own profile the favourites slot is relabelled Edit and opens profile
            // editing instead.
            ImageView icon = (ImageView) actionbar.findViewById(R.id.action_bar_favourites_icon);
            icon.setImageResource(R.drawable.edit_profile_icon);
            TextView text = (TextView) actionbar.findViewById(R.id.action_bar_favourites_text);
            text.setText("Edit");
            favouritesContainer.setOnClickListener(new EditProfileClickListener(this));
        }
        return actionbar;
    }

    //add the text fields of the profile
    public void addFields(ContentBuilder builder) throws JSONException {
        // With no fields, or an empty list, nothing is added, not even the closing separator.
        if (!pageData.has("fields") || pageData.getJSONArray("fields").length() == 0){
            return;
        }
        JSONArray fields = pageData.getJSONArray("fields");
        Logger.log(fields.toString());
        for (int i = 0; i < fields.length(); i++){
            JSONObject field = fields.getJSONObject(i);
            // Types -1 to 3 become a heading with its value below. Other types, such as the social
            // links 4 to 8, are skipped here and shown by addContactActions.
            switch (field.getInt("type")){
                case -1:
                case 0:
                case 1:
                case 2:
                case 3:
                    hasSections =  true;
                    builder.addHeading(field.getString("name"),false,false, padding, -1);
                    builder.addText(field.getString("value"), new int[]{padding,0,0,0}, padding, -1);
                    break;
            }
        }
        // A white strip one padding high closes the field list.
        View separator = new View(getContext());
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));
        separator.setBackgroundColor(Color.WHITE);
        builder.addView(separator);

    }

    public void addAchievementsSection(ContentBuilder builder) throws JSONException {

        // The section appears only when settings text (235, 1, 3) is exactly "1".
        if (!this.settings.getText(235, 1, 3).equals("1")){
            return;
        }

        hasSections = true;

        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.addSectionHeader((settings.getLabel(203)), true);

        View padview = new View(getContext());
        padview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(8, getContext())));
        builder.addView(padview);

        ViewGroup achievement = (ViewGroup) inflater.inflate(R.layout.profile_achievement_section, null);
        achievement.setBackgroundColor(getResources().getColor(R.color.button_text_color));
        if (DisplayUtils.isLollipop()) {

            achievement.setElevation(DisplayUtils.dpToPx(3, getContext()));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, padding);
        achievement.setLayoutParams(params);

        //set background colour images
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // All eight corner radii are 48dp. The one drawable, filled with colour 11, becomes the
        // background of all three icons.
        int radius = DisplayUtils.dpToPx(48, getContext());
        shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        shape.setColor(settings.getColor(11));

        achievement.findViewById(R.id.profile_achievements_points_icon_background).setBackgroundDrawable(shape);
        achievement.findViewById(R.id.profile_achievements_place_icon_background).setBackgroundDrawable(shape);
        achievement.findViewById(R.id.profile_achievements_achievements_icon_background).setBackgroundDrawable(shape);

        // An empty position or "-1" shows "Unranked". Any other value shows the number followed by
        // the suffix from DisplayUtils.getOrdinalSuffix.
        if (!TextUtils.isEmpty(pageData.getString("LeaderboardPosition")) && !pageData.getString("LeaderboardPosition").equals("-1")) {
            String suffix = DisplayUtils.getOrdinalSuffix(pageData.getInt("LeaderboardPosition"));
            String place = pageData.getString("LeaderboardPosition");
            ((TextView) achievement.findViewById(R.id.profile_achievements_place_text_1)).setText(place + suffix);
        } else {
            ((TextView) achievement.findViewById(R.id.profile_achievements_place_text_1)).setText("Unranked");
        }


        // Points are grouped in threes with the default locale's separator, so 1234567 shows as
        // 1,234,567 in English. The achievements figure is the length of AchievementList over the
        // count of child items of (235, 1, 236): 2 earned of 10 shows "2/10", and no list shows 0.
        DecimalFormat df = new DecimalFormat("#,###,###,###");
        ((TextView) achievement.findViewById(R.id.profile_achievements_points_text_1)).setText(df.format(pageData.getInt("LeaderboardPoints")));
        ((TextView) achievement.findViewById(R.id.profile_achievements_achievements_text_1)).setText((pageData.has("AchievementList") ? pageData.getJSONArray("AchievementList").length() : 0) + "/" + AccessChecker.getChildItems(getContext(), 235, 1, 236).size());
        ((TextView) achievement.findViewById(R.id.profile_achievements_achievements_text_2)).setText(settings.getLabel(201));

        builder.addView(achievement);
    }

    /**
     * AchievementList holds ids. Each id's row text comes from settings getText(236, id, 5) and
     * (236, id, 6).
     */
    public void addAchievementList(ContentBuilder builder) throws JSONException {

        // A missing or empty list adds no header and leaves achievements and achievementsRecycler
        // unchanged.
        if (!pageData.has("AchievementList") || pageData.getJSONArray("AchievementList").length() == 0) {
            return;
        }
        hasSections = true;
        builder.addSectionHeader(settings.getLabel(201), true);

        JSONArray achievementData = pageData.getJSONArray("AchievementList");

        achievements = new ArrayList<>();

        for (int i = 0; i < achievementData.length(); i++){
            // Entries must be integers, or getInt throws and the rest of buildPage is skipped. A
            // repeated id gives a repeated row.
            int dataId = achievementData.getInt(i);
            AchievementItem a = new AchievementItem();
            a.primaryText = settings.getText(236, dataId, 5);
            a.secondaryText =  settings.getText(236, dataId, 6);
            a.isFooter = false;
            achievements.add(a);
        }
        // A blank item marked isFooter closes the list, so 3 ids give 4 items.
        AchievementItem a = new AchievementItem();
        a.primaryText = "";
        a.secondaryText = "";
        a.isFooter = true;
        achievements.add(a);

        achievementsRecycler = builder.addRecyclerList(achievements);

    }

    public void addActivityFeed(ContentBuilder builder) throws ParseException, JSONException {
        // One's own profile offers the "post a status" box above the statuses, even before the first one.
        if (isMe) {
            hasSections = true;
            View postBox = getActivity().getLayoutInflater().inflate(R.layout.activity_feed_post_status, contentLayout, false);
            PostStatusTouchListener.attach(postBox, settings.getLabel(80));
            builder.addView(postBox);
        }
        // Missing or empty statuses end the feed after the optional post box.
        if (!pageData.has("statuses") || pageData.getJSONArray("statuses").length() <= 0) {
            return;
        }

        hasSections = true;
        builder.addSectionHeader("Activity", true);
        View sep = new View(getContext());
        sep.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(8, getContext())));
        builder.addView(sep);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        JSONArray data = pageData.getJSONArray("statuses");

        // Status times in the reply are read in this pattern as GMT when Comment.parse is given
        // this format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The project code is filled into both URL templates. Thumbnails in both use the file name
        // with a "t_" prefix.
        String thumbnailPath = String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, this.settings.projectCode);
        String imagePath  = String.format(Locale.ENGLISH, AppConstants.POST_IMAGE_URL, this.settings.projectCode);

        int length = data.length();
        if (length > 0){
            // One listener of each kind serves every row, because each reads its target from the
            // tapped view's tag.
            PostImageClickListener postImageClickListener = new PostImageClickListener(this);
            CommentClickListener commentClickListener = new CommentClickListener(this);
            for (int i = 0; i < length ; i++){
                ViewGroup item = (ViewGroup) inflater.inflate(R.layout.activity_feed_single, null);

                LinearLayout mainLayout = (LinearLayout) item.findViewById(R.id.activity_feed_single_layout);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 8dp below each card; the card is padded on the sides and top but not at the
                // bottom.
                p.setMargins(0, 0, 0, DisplayUtils.dpToPx(8, getContext()));

                mainLayout.setPadding(padding, padding, padding, 0);
                mainLayout.setLayoutParams(p);

                JSONObject status = data.getJSONObject(i);
                // Each entry must hold a "status" object and a "replies" count, and the status
                // must also hold commentId; any of these missing throws and stops the feed.
                JSONObject commentData = status.getJSONObject("status");

                Comment comment = new Comment();
                comment.parse(commentData, sdf);

                // The author thumbnail is loaded only when an image name is present; otherwise the
                // layout's own image stays.
                if (!TextUtils.isEmpty(comment.authorImage)) {
                    Picasso.with(getActivity()).load(thumbnailPath + "t_" + comment.authorImage).placeholder(R.drawable.blank_thumbnail).into(((ImageView) item.findViewById(R.id.list_image)));
                }

                ((TextView) item.findViewById(R.id.list_title)).setText(comment.authorName);
                ((TextView) item.findViewById(R.id.list_subtitle)).setText(comment.subtitle);

                // Without a post image the view is hidden. Otherwise the tag keeps the full-size
                // address for PostImageClickListener, while the view loads the "t_" thumbnail.
                if (TextUtils.isEmpty(comment.image)){
                    item.findViewById(R.id.list_image_post).setVisibility(View.GONE);
                } else {
                    ScalableImageView ivPost = (ScalableImageView) item.findViewById(R.id.list_image_post);
                    ivPost.aspectRatio = 5f/12f;
                    ivPost.setOnClickListener(postImageClickListener);
                    ivPost.setClickable(true);
                    ivPost.setTag(imagePath + comment.image);
                    Picasso.with(getActivity()).load(imagePath + "t_" + comment.image).placeholder(R.drawable.blank_thumbnail).into(ivPost);
                }
                if (TextUtils.isEmpty(comment.text)){
                    item.findViewById(R.id.list_text).setVisibility(View.GONE);
                } else {
                    ((TextView) item.findViewById(R.id.list_text)).setText(comment.text);
                }

                int numReplies = status.getInt("replies");
                String repliesText;
                // Example: 0 replies shows "Comment", 1 shows "View 1 Comment" and 5 shows "View 5
                // replies".
                if (numReplies == 0){
                    repliesText = "Comment";
                } else if (numReplies == 1){
                    repliesText = "View 1 Comment";
                } else {
                    repliesText = "View " + numReplies + " replies";
                }
                TextView previousText = (TextView) item.findViewById(R.id.list_previous);
                previousText.setText(repliesText);
                previousText.setClickable(true);
                // The comment id on the tag is what CommentClickListener opens.
                previousText.setTag(commentData.getString("commentId"));
                previousText.setOnClickListener(commentClickListener);


                builder.addView(item);
                // Spacers go only between cards, so 3 statuses give 2 spacers.
                if (i < length - 1) {
                    builder.addSpacer(10);
                }
            }
        }
    }

    public void addContactActions(ContentBuilder builder) throws JSONException {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The phone and email buttons each need their key present and non-empty.
        if (pageData.has("contactNumber") && !TextUtils.isEmpty(pageData.getString("contactNumber"))){
            hasSections = true;
            builder.addButton(inflater, pageData.getString("contactNumber"), "", "bi_7.png", -1, new CallClickListener(this));

        }

        if (pageData.has("email") && !TextUtils.isEmpty(pageData.getString("email"))){
            hasSections = true;
            builder.addButton(inflater, pageData.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
        }

        // Only on another person's profile, when they allow messages and setting 4011 is on.
        // allowMessages is read only when isMe is false; if the key is missing there it throws and
        // ends buildPage before the achievements and the feed.
        if (!isMe && pageData.getBoolean("allowMessages") && settings.isEnabled(4011)) {
            hasSections = true;
            builder.addButton(inflater, settings.getLabel(41), 0, "bi_33.png", -1, new MessageClickListener(this));
        }

        // the profile may come without social fields
        JSONArray fields = pageData.optJSONArray("fields");
        // Types 4 to 8 become link buttons; the other types were shown by addFields.
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                switch (field.getInt("type")) {
                    case 4: //Facebook
                        hasSections = true;
                        builder.addButton(inflater, "Facebook", 114, "bi_1.png", -1, new SocialLinkClickListener(4, field.getString("value")));
                        break;
                    case 5:
                        hasSections = true;
                        String handle = field.getString("value");
                        // Example: "name" becomes "@name", while "@name" stays as it is.
                        if (!handle.startsWith("@")){
                            handle = "@" + handle;
                        }
                        builder.addButton(inflater, handle, 0, "bi_3.png", -1, new SocialLinkClickListener(5, handle));
                        break;
                    case 6: //Linkedin
                        hasSections = true;
                        builder.addButton(inflater, "LinkedIn", 116, "bi_2.png", -1, new SocialLinkClickListener(6, field.getString("value")));
                        break;
                    case 7: //Instagram
                        hasSections = true;
                        builder.addButton(inflater, "Instagram", 116, "bi_68.png", -1, new SocialLinkClickListener(7, field.getString("value")));
                        break;
                    case 8:
                        hasSections = true;
                        // Type 8 uses its own value as the button label.
                        builder.addButton(inflater, field.getString("value"), 0,"bi_5.png", -1, new SocialLinkClickListener(8, field.getString("value")));
                        break;
                }
            }
        }
    }

}
