/*
 * Shows the comment thread for one item or one status post and lets the user add a comment with
 * text, a photo, or both. onCreate reads the module, template and optional comment ids from the
 * intent and builds a template header when the template id is positive. It then calls
 * loadComments, whose FetchCommentsTask hands the JSON response to showComments. showComments
 * fills the list adapter and stores the reference ids from the response. When the template id is
 * zero, it turns the first comment into a status header. sendComment either posts JSON through
 * PostCommentTask or, when an image is selected, uploads a multipart request after a one-second
 * delay, and isSending makes it return early while a request is marked as running.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ContextHelper;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.EventDetailsFormatter;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.feed.Comment;
import au.com.welvavan.evie.Models.feed.CommentListAdapter;
import au.com.welvavan.evie.Models.network.FileUploader;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ItemHost;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Views.ActionSheet;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.evie.Views.MessageDialog;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements ItemHost {

    /**
     * Together with templateId, identifies what the comments belong to. Both start from the intent
     * extras and are overwritten by the reference ids of every comments response, so later sends
     * and reloads use the server's values.
     */
    private int moduleId;
    /**
     * Zero marks a status thread rather than a template item. It decides which header is built and
     * whether the cached page's last comment time is updated.
     */
    int templateId;

    // Optional: when set, it is sent along with the request that fetches the comments
    private String commentId;

    ContextHelper contextHelper;

    /**
     * The single header added to the list. showComments checks it for null so that a status header
     * and its adapter are created only on the first response.
     */
    private ViewGroup headerView;
    /**
     * Set to true just before a request is started; sendComment returns at once while it is true.
     */
    boolean isSending = false;
    EditText commentText;
    private ListView commentList;
    private ImageView noCommentsImage;

    /**
     * Builds the header from the status comment: author name, subtitle, avatar thumbnail, and
     * optional text and post image. An empty text or image name hides its view instead of leaving
     * a blank gap.
     */
    private void addStatusHeader(Comment comment) {
        AppConfig.getInstance(this);
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_comment_status_header, null);
        headerView.setTag(comment);
        ((TextView) headerView.findViewById(R.id.list_title)).setText(comment.authorName);
        ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(comment.subtitle);
        if(!TextUtils.isEmpty(comment.authorImage)) {
            // The profile URL template is formatted with the project code, and then "t_" plus the
            // image name is appended, so the avatar loads the thumbnail variant.
            String formatted = String.format(Locale.ENGLISH, AppConstants.PROFILE_IMAGE_URL, AppConfig.getInstance(this).projectCode);
            Picasso.with(this).load(formatted + "t_" + comment.authorImage).placeholder(R.drawable.blank_thumbnail).into((ImageView) headerView.findViewById(R.id.list_image));
        }

        if(TextUtils.isEmpty(comment.text)){
            headerView.findViewById(R.id.list_text).setVisibility(View.GONE);
        } else {
            ((TextView) headerView.findViewById(R.id.list_text)).setText(comment.text);

        }
        if(TextUtils.isEmpty(comment.image)) {
            headerView.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        } else {
            ScalableImageView listImage = (ScalableImageView) headerView.findViewById(R.id.list_image_post);
            listImage.setTag(comment.image);
            // 1/2.4f evaluates in float arithmetic to about 0.417; with integer division, 1/2
            // would have given 0.
            listImage.aspectRatio = 1/2.4f;
            listImage.setClickable(true);
            listImage.setOnClickListener(new ImageClickListener(this));
            // Appending "t_%s" to the post image template makes the format take the project code
            // first and the image name second, loading the thumbnail form.
            Picasso.with(this).load(String.format(Locale.ENGLISH, AppConstants.POST_IMAGE_URL + "t_%s", AppConfig.getInstance(this).projectCode, comment.image)).placeholder(R.drawable.blank_thumbnail).into((ImageView)listImage);
        }

        // Both callers add the header before setting the adapter. ListView then wraps the adapter
        // in a HeaderViewListAdapter, which showComments has to unwrap.
        commentList.addHeaderView(headerView);
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * Uploads the comment text with the selected image, its current rotation and 1024 by 1024
     * limits as a multipart request; CommentSendCallback receives the outcome. Failures while
     * building the request are only logged.
     */
    void postComment(String strComment) {
        try {
            com.loopj.android.http.RequestParams params = AppConfig.createRequestParams(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            params.put("text", strComment);

            isSending = true;
            FileUploader.upload(this, AppConstants.UPLOAD_COMMENT_URL, selectedImageUri, params, rotation, 1024f, 1024f, new CommentSendCallback(this));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Parses a comments response into Comment objects and updates the empty-state image, the
     * reference ids, the header or cached page, and the adapter's data, in that order.
     */
    void showComments(JSONObject json) {

        try {

            ArrayList<Comment> comments = new ArrayList<Comment>();
            JSONArray jsonComments = json.getJSONArray("comments");
            // Each comment is inserted at the front, so the list ends up in reverse order of the JSON array
            SimpleDateFormat createdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Created times in the response are read as GMT wall-clock strings.
            createdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (int i = 0; i < jsonComments.length(); i++) {
                JSONObject jComment = jsonComments.getJSONObject(i);
                Comment comment = new Comment();
                comment.parse(jComment, createdFormat);
                // For a JSON array [A, B, C], the list becomes [C, B, A].
                comments.add(0, comment);
            }

            // Runs on every response, so the empty-state image fades in or out as the count
            // changes between reloads.
            if(comments.size() == 0) {
                showNoComments();
            } else {
                hideNoComments();
            }

            // These overwrite the intent values; the branches below and any later send use them.
            templateId = json.getInt("referenceTemplateId");
            moduleId = json.getInt("referenceModuleId");
            if(templateId == 0) {
                // Without a reference the first comment is the status itself and is shown as the header
                Comment statusComment = comments.get(0);
                comments.remove(0);

                // On a status thread onCreate set no adapter, so this is where it is created,
                // right after the header; later responses skip both.
                if(headerView == null) {
                    addStatusHeader(statusComment);
                    commentList.setAdapter(new CommentListAdapter(this));
                }

            } else if (comments.size() > 0) {

                // After the reversal, the last element is the first JSON entry. Its timestamp is
                // saved into the cached page for this item.
                // With no comments there is none to save, and the adapter below still gets the
                // empty list.
                Comment commentForFeedUpdate = comments.get(comments.size()-1);
                // The activity is passed both as the context and as the ItemHost whose
                // getTemplateId and getModuleId now return the ids just read.
                CachedPage cachedPage = CachedPageStore.get(this, this);
                cachedPage.lastCommentTime = commentForFeedUpdate.timestamp;
                cachedPage.save(this);

            }

            // With a header present, getAdapter returns the HeaderViewListAdapter wrapper. With no
            // adapter set yet, it returns null and neither branch runs.
            ListAdapter listAdapter = commentList.getAdapter();
            if(listAdapter instanceof HeaderViewListAdapter) {
                ((CommentListAdapter) ((HeaderViewListAdapter)listAdapter).getWrappedAdapter()).setComments(comments);
            } else if(listAdapter instanceof CommentListAdapter) {
                ((CommentListAdapter) listAdapter).setComments(comments);
            }

            // Keeps the list scrolled to the newest entry whenever its data changes.
            commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } catch (Exception ex) {
            Logger.log(ex.getMessage());
        }

    }

    /**
     * Offers viewing and reporting for every comment. Deleting is offered only when the stored
     * publicId equals the comment's authorPublicId; a missing publicId is read as "".
     */
    void showCommentMenu(Comment comment) {
        ActionSheet actionSheet = ActionSheet.create(this);
        actionSheet.addItem("View " + comment.authorName, "bi_41.png", new ViewCommentListener(this, comment));
        actionSheet.addItem("Report This Comment", "bi_38.png", new ReportCommentListener(this, comment));
        if(AppConfig.getInstance(this).getString("publicId", "").equals(comment.authorPublicId)) {
            actionSheet.addItem("Delete This Comment", "bi_38.png", new DeleteCommentListener(this, comment));
        }
        actionSheet.present();
    }

    /**
     * The overlay appears at once, and the upload starts one second later through a Handler bound
     * to the calling thread's looper.
     */
    private void postCommentDelayed(final String strComment) {
        showSendingIndicator();
        new Handler().postDelayed(new DelayedCommentRunnable(this, strComment), 1000);
    }

    /**
     * Text-only comments need non-empty text. With a selected image, empty text is still sent,
     * taking the delayed upload path.
     */
    final void sendComment(String strComment) {
        if (isSending) {
            return;
        }

        if(selectedImageUri != null) {
            postCommentDelayed(strComment);
        } else {
            if (TextUtils.isEmpty(strComment)) {
                return;
            }

            isSending = true;
            try {
                JSONObject postParams = AppConfig.createRequest(this);
                postParams.put("refTemplateId", templateId);
                postParams.put("refModuleId", moduleId);
                postParams.put("text", strComment);

                showSendingIndicator();

                // The JSON request runs in PostCommentTask; this method does not wait for its
                // result.
                PostCommentTask task = new PostCommentTask(this, AppConstants.POST_COMMENT_URL);
                task.execute(postParams);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Empties the text box, hides the keyboard and drops the selected image, returning the
     * composer to its starting state.
     */
    public void resetComposer() {
        commentText.setText("");
        hideKeyboard(commentList);
        clearSelectedImage();
    }

    /**
     * Builds the full-size post image URL (no "t_" prefix) and passes it as the "imageUrl" extra,
     * which FullImageActivity loads first.
     */
    final void openFullImage(String imageUrl) {

        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("imageUrl", String.format(Locale.ENGLISH, AppConstants.POST_IMAGE_URL + "%s", AppConfig.getInstance(this).projectCode, imageUrl));
        startActivity(intent);

    }

    /**
     * Only logs; the text argument is unused.
     */
    final void dismissCommentPrompt(String strComment) {
        Logger.log("Not now...");
    }

    /**
     * Builds the header for a template item, using text slot 1 as the title. Template 22 gets a
     * schedule placeholder and a subtitle of the linked item's name plus its formatted time. Other
     * templates use text slot 2 and an optional thumbnail.
     */
    private void addTemplateHeader() {

        AppConfig appConfig = AppConfig.getInstance(this);
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_t2l, null);
        // Bottom padding is dropped so that the divider added below sits at its own 8dp margin
        // from the image.
        headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop(), headerView.getPaddingRight(), 0);
        ((TextView) headerView.findViewById(R.id.list_title)).setText(appConfig.getText(templateId, moduleId, 1));
        if(templateId == 22) {
            ((ImageView) headerView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
            String subTitleString = "";
            // When no item is found the subtitle stays empty.
            ListItem item = AccessChecker.findItem(this, templateId, moduleId);
            if(item != null) {
                subTitleString = appConfig.getText(item.getTemplateId(), item.getModuleId(), 1) + "\n";
                subTitleString += EventDetailsFormatter.formatTime(this.templateId, moduleId, appConfig);
            }
            ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(subTitleString);
        } else {
            ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(appConfig.getText(templateId, moduleId, 2));
            String imgUrl = appConfig.getImage(templateId, moduleId, 1);
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(this).load(AppConstants.IMAGE_BASE_URL + "t_" + imgUrl).into((ImageView) headerView.findViewById(R.id.list_image));
            }
        }

        // Adds a 1dp line in the divider colour below the header image, offset by 8dp, because
        // header dividers are turned off on the list.
        View dividerView = new View(this);
        RelativeLayout.LayoutParams divLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1,this));
        divLayout.addRule(RelativeLayout.BELOW, R.id.list_image);
        divLayout.setMargins(0, DisplayUtils.dpToPx(8, this), 0, 0);
        dividerView.setLayoutParams(divLayout);
        dividerView.setBackgroundColor(this.getResources().getColor(R.color.divider));
        headerView.addView(dividerView);

        commentList.addHeaderView(headerView);
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * Fetches the thread for the current ids and adds commentId only when the intent supplied one.
     * Errors while building the request are ignored, leaving the list unchanged.
     */
    final void loadComments() {
        try {
            JSONObject params = AppConfig.createRequest(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            if(commentId !=null) {
                params.put("commentId", commentId);
            }
            FetchCommentsTask task = new FetchCommentsTask(this, AppConstants.GET_COMMENTS_URL);
            task.execute(params);
        } catch (Exception e) {
        }
    }

    final void showErrorDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Error");
        // The message comes from a configured label; the single button has no listener and just
        // closes the dialog.
        dialog.setMessage(AppConfig.getInstance(this).getLabel(54));
        dialog.useSingleButton();
        dialog.setPositiveButton("Ok", null);
        dialog.show();
    }

    private void showSendingIndicator() {
        View sending = findViewById(R.id.comment_sending);
        // A clickable overlay consumes touches, so the composer beneath cannot be used while it is
        // shown.
        sending.setClickable(true);
        sending.setAlpha(1f);
        sending.setBackgroundColor(AppConfig.getInstance(this).getColor(29));
        View sendButton = findViewById(R.id.comment_send);
        // Centre in parent coordinates, for example left 300 and width 80 give x = 340.
        int x = sendButton.getLeft() + sendButton.getWidth() / 2;
        int y = sendButton.getTop() + sendButton.getHeight() / 2;
        // Reveal the sending overlay from the centre of the send button
        DisplayUtils.revealFrom(sending, x, y);
    }

    final void hideSendingIndicator() {
        View sending = findViewById(R.id.comment_sending);
        // The fade starts after one second, but the overlay stops taking touches immediately.
        sending.animate().setStartDelay(1000).alpha(0f).start();
        sending.setClickable(false);
    }

    /**
     * Fades the empty-state image in over 300ms and replaces its layout so that it sits centred in
     * the page at 80dp square.
     */
    private void showNoComments() {
        noCommentsImage.animate().alpha(1f).setDuration(300).start();
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.comment_page);

        int imageSize = DisplayUtils.dpToPx(80,this);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        noCommentsImage.setLayoutParams(imageLayout);
    }

    final void hideNoComments() {
        noCommentsImage.animate().alpha(0f).setDuration(300).start();
    }

    @Override
    public int getModuleId() {
        // Returns the id from the latest response, or from the intent before any response arrives.
        return moduleId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    protected void onImageSelected(Uri imageUri) {

        imageSelectorLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector, null);

        int imgHeight = DisplayUtils.dpToPx(170, this);
        View commentBottom = findViewById(R.id.comment_bottom);
        RelativeLayout.LayoutParams imageSelectorLp = new RelativeLayout.LayoutParams(commentBottom.getWidth(),
                imgHeight);
        imageSelectorLp.addRule(RelativeLayout.ABOVE, R.id.comment_bottom);
        imageSelectorLayout.setLayoutParams(imageSelectorLp);

        RelativeLayout page = (RelativeLayout) this.findViewById(R.id.comment_page);
        page.addView(imageSelectorLayout);

        AppConfig ac = AppConfig.getInstance(this);
        int darkTextColor = ac.getColor(29);

        ImageView imgSelectLeft = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_left);
        // The activity itself handles clicks on the rotate and remove buttons.
        imgSelectLeft.setOnClickListener(this);
        imgSelectLeft.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.rotate_left, darkTextColor));

        ImageView imgSelectRight = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_right);
        imgSelectRight.setOnClickListener(this);
        imgSelectRight.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.rotate_right, darkTextColor));

        ImageView imgSelectedRemove = (ImageView) imageSelectorLayout.findViewById(R.id.image_select_remove);
        imgSelectedRemove.setOnClickListener(this);
        imgSelectedRemove.setImageBitmap(ImageLoader.getTintedBitmap(this, R.drawable.remove, darkTextColor));

        imageView = (ImageView) imageSelectorLayout.findViewById(R.id.image_image);
        // A new selection always starts unrotated, and the preview is decoded with that rotation.
        rotation = 0;
        int statusImageSize = DisplayUtils.dpToPx(150, this);
        try {
            Bitmap bmp = BitmapLoader.decodeBitmap(this, imageUri, statusImageSize, statusImageSize, rotation);
            imageView.setImageBitmap(bmp);
        } catch (Exception ex) {
            Toast.makeText(this, "Phone has run out of memory and cannot show the image", Toast.LENGTH_LONG).show();
        }
        // Stored even when the preview failed to decode, so a later send still uploads the image.
        selectedImageUri = imageUri;
        imageSelectorLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new ShowImageSelectorRunnable(this), 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setTheme(R.style.Comments);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_activity);

        moduleId = this.getIntent().getIntExtra("moduleId", 0);
        templateId = this.getIntent().getIntExtra("templateId", 0);
        commentId = this.getIntent().getStringExtra("commentId");

        commentList = (ListView) findViewById(R.id.comment_list);

        RelativeLayout commentAreaBottom = (RelativeLayout) findViewById(R.id.comment_bottom);

        commentText = (EditText) findViewById(R.id.comment_text);

        noCommentsImage = (ImageView) findViewById(R.id.comment_no_comments_image);

        // Only template items get their header and adapter here; a status thread gets both in
        // showComments once the first comment is known.
        if(templateId > 0)
        {
            addTemplateHeader();
            commentList.setAdapter(new CommentListAdapter(this));
        }
        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The divider drawable is built with a 64dp value, and the divider line is 1dp high.
        commentList.setDivider(new DividerDrawable(DisplayUtils.dpToPx(64, this)));
        commentList.setDividerHeight( DisplayUtils.dpToPx(1, this) );


        AppConfig ac = AppConfig.getInstance(this);
        // When comments are disabled, the composer bar and its shadow are hidden and the
        // long-click menu is not attached, but the thread still loads.
        if(ac.commentsEnabled) {
            commentList.setOnItemLongClickListener(new CommentLongClickListener(this));
            CircleButtonView sendButton = (CircleButtonView) findViewById(R.id.comment_send);
            sendButton.setClickable(true);
            sendButton.setOnClickListener(new SendCommentClickListener(this));
            findViewById(R.id.comment_pic).setOnClickListener(new AttachPhotoClickListener(this));
            commentText.setHint(AppConfig.getInstance(this).getLabel(81));


        } else {
            findViewById(R.id.comment_bottom).setVisibility(View.GONE);
            findViewById(R.id.comment_bottom_shadow).setVisibility(View.GONE);
        }

        loadComments();

        contextHelper = new ContextHelper(this);

    }

}
