/*
 * Builds a feedback form from the question items of this module, sends the answers to the feedback
 * endpoint and records that the form was sent. populateLayout turns each question into an input
 * view, chosen by its configured answer type, and keeps it in a QuestionHolder. It then adds
 * optional anonymous and location toggles and a submit button. On submit, validateAndSubmit checks
 * required answers and, when needed, location permission, then submitFeedback builds the JSON
 * request and sends it. handleSubmitResponse replaces the form with a thank-you message. The page
 * shares state with its listeners: questionHolders is indexed by each clear button's tag, and
 * pendingImage carries the image question from launchImagePicker to onUriSelected.
 */
package au.com.welvavan.evie.Core.Page;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.ModuleInfo;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.controller.PageCallback;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.FeedbackStore;
import au.com.welvavan.evie.Models.LocationUtils;
import au.com.welvavan.evie.Models.network.JsonCallback;
import au.com.welvavan.evie.Models.ProfileStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.ImageSelectionListener;
import au.com.welvavan.evie.Views.KeyedCheckBox;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPage extends ScrollingDetailFragment implements PageCallback, ImageSelectionListener {
    /**
     * Set true when the configuration forces anonymity, or offers the anonymous toggle but no
     * profile id has a value; it then adds "anonymous" = "1" to the request.
     */
    private Boolean isAnonymous = false;
    /**
     * The image question waiting for a picker result; launchImagePicker sets it and onUriSelected
     * fills it and clears it.
     */
    private FeedbackImage pendingImage;
    /**
     * The optional item the feedback is about, given through setItem; when null, 0 stands for both
     * its template and module id in the request and in FeedbackStore keys.
     */
    private ListItem referenceModule;
    /**
     * One holder per question that has an input view, in display order, so a holder's index equals
     * its clear button's tag.
     */
    ArrayList<QuestionHolder> questionHolders;
    /**
     * Extra checkbox toggles (anonymous, location) that buildFeedbackJson reads by key.
     */
    private List<KeyedCheckBox> inputs;
    /**
     * Created only when config flag 5 is on; validateAndSubmit reads it only under the same flag.
     */
    private KeyedCheckBox locationToggle;

    /**
     * Returns the request body, or null when building the JSON fails or when the location toggle
     * is on without location permission. submitFeedback shows "Unable to process feedback" on null.
     * With no reference module, both reference ids are sent as 0, the same default FeedbackStore
     * is keyed with.
     */
    private JSONObject buildFeedbackJson() {
        JSONObject request;

        try {
            request = AppConfig.createRequest(getActivity());

            request.put("formModuleId", this.moduleId);
            if(this.referenceModule == null) {
                request.put("referenceTemplateId", 0);
                request.put("referenceModuleId", 0);
            } else {
                request.put("referenceTemplateId", this.referenceModule.getTemplateId());
                request.put("referenceModuleId", this.referenceModule.getModuleId());
            }
            // Each answered question is keyed "q-" plus its module id, so module 345 gives
            // "q-345"; image questions send their selected Uri instead of getData.
            for (QuestionHolder holder : this.questionHolders) {
                if (holder.input.hasAnswer()) {
                    if (holder.input instanceof FeedbackImage) {
                        request.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), ((FeedbackImage) holder.input).getUri());
                    } else {
                        request.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), holder.input.getData());
                    }
                }
            }
            for (KeyedCheckBox toggle : this.inputs) {
                // The location key is matched ignoring case; any other checked toggle is sent as
                // its own key and value.
                if (toggle.getKey().equalsIgnoreCase("location")) {
                    if (toggle.isChecked()) {
                        double[] latLng = new double[2];
                        if (LocationUtils.hasLocationPermission(getActivity())) {
                            // When no last location can be read, the coordinates are left out and
                            // the request is still sent.
                            if (LocationUtils.getLastLocation(getActivity(), latLng)) {
                                request.put("latitude", Double.toString(latLng[0]));
                                request.put("longitude", Double.toString(latLng[1]));
                            }
                        } else {
                            return null;
                        }
                    }
                } else if (toggle.isChecked()) {
                    request.put(toggle.getKey(), toggle.getValue());
                }
            }
            // This runs after the toggles, so it replaces any "anonymous" value the toggle put,
            // because JSONObject.put overwrites an existing key.
            if (this.isAnonymous.booleanValue()) {
                request.put("anonymous", "1");
            }
        } catch (JSONException ex) {
            request = null;
        }
        return request;
    }

    /**
     * Entry point for sending the form, given the current config.
     */
    void validateAndSubmit(final AppConfig config) {
        boolean allValid = true;

        for(QuestionHolder holder : this.questionHolders) {
            // isValid is called before the && so every holder is checked, even after one has
            // failed.
            allValid = holder.isValid() && allValid;
        }

        if(!allValid) {
            Toast.makeText(getActivity(), "Please complete all required questions", Toast.LENGTH_LONG).show();
            return;
        }

        // With flag 5 on and location ticked, nothing is sent here unless checkLocationPermission
        // returns true; a later grant that reaches onRequestPermissionsResult calls submitFeedback
        // instead.
        if(config.getBoolean(getTemplateId(), this.moduleId, 5)) {
            if(this.locationToggle.isChecked()) {
                if(LocationUtils.checkLocationPermission(getActivity(), new LocationCallback(this))) {
                    submitFeedback();
                }
            } else {
                submitFeedback();
            }
        } else {
            submitFeedback();
        }
    }

    /**
     * A null json means no server answer. Otherwise the "response" field decides the outcome, and
     * a missing field falls to the catch with the same failure toast.
     */
    void handleSubmitResponse(JSONObject json) {
        if(json == null) {
            Toast.makeText(getActivity(), "Unable to reach server", Toast.LENGTH_LONG).show();
        } else {
            try {
                int response = json.getInt("response");
                final AppConfig config = AppConfig.getInstance(getActivity());
                switch(response)
                {
                    // Codes 200 and 202 both mark the form as sent, under the same key
                    // populateLayout checks, and clear the form; they differ only in the message
                    // label, 120 or 119.
                    case 200:
                        // The fragment may no longer be attached when the answer arrives, so UI
                        // and store work is skipped then.
                        if(getActivity() != null) {
                            FeedbackStore.markSubmitted(getActivity(), getTemplateId(), this.moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                            this.contentLayout.removeAllViews();
                            showEmptyMessageWithImage(null, config.getLabel(120), R.drawable.tick);
                        }
                        break;

                    case 202:
                        if(getActivity() != null) {
                            FeedbackStore.markSubmitted(getActivity(), getTemplateId(), this.moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                            this.contentLayout.removeAllViews();
                            showEmptyMessageWithImage(null, config.getLabel(119), R.drawable.tick);
                        }
                        break;

                    // Any other code leaves the form in place so it can be sent again.
                    default:
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), "Unable to submit your feedback", Toast.LENGTH_LONG).show();
                        }
                        break;
                }

            } catch(JSONException ex) {
                Toast.makeText(getActivity(), "Unable to submit your feedback", Toast.LENGTH_LONG).show();
            }
        }
    }




    /**
     * Called from validateAndSubmit and again after a location grant; it rebuilds the request from
     * the current views each time.
     */
    public void submitFeedback() {
        // prepare data
        JSONObject request = buildFeedbackJson();
        if(request == null) {
            Toast.makeText(getActivity(), "Unable to process feedback", Toast.LENGTH_LONG).show();
        } else {
            showProgress("Submitting your feedback...");
            // The request is sent to the feedback endpoint by a SubmitResponseCallback built with
            // this page.
            new SubmitResponseCallback(this, AppConstants.FEEDBACK_ENDPOINT).execute(request);
        }
    }

    @Override
    protected boolean shouldAnimateLoad()
    {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant retries the whole submission. A denial leaves the form untouched so it can be
        // sent again with location off.
        // Answers to other requests, such as the camera's, are not the form's.
        if(requestCode != LocationUtils.REQUEST_LOCATION) {
            return;
        }
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            submitFeedback();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bitmaps are ignored; image answers are filled only through onUriSelected.
     */
    @Override
    public void onBitmapSelected(Bitmap bmp) {

    }

    @Override
    public void onUriSelected(Uri uri) {
        // pendingImage is cleared even when it was already null, so a later result cannot land on
        // an earlier question.
        if(this.pendingImage != null) {
            this.pendingImage.setSelectedImage(uri);
        }
        this.pendingImage = null;
    }

    @Override
    public void populateLayout(RelativeLayout pageLayout) {
        final AppConfig config = AppConfig.getInstance(getActivity());
        if(this.filteredItems == null || this.filteredItems.size() == 0) {
            showEmptyMessage(pageLayout);
        } else {
            super.populateLayout(pageLayout);
            // The sent check uses the same template, module and reference ids that
            // handleSubmitResponse stores, so changing the reference item gives a fresh form.
            if(!AppConfig.getInstance(getActivity()).getBoolean(getTemplateId(), this.moduleId, 2)  && FeedbackStore.hasSubmitted(getActivity(), getTemplateId(), this.moduleId, this.referenceModule == null ? 0 : this.referenceModule.getTemplateId(), this.referenceModule == null ? 0 : this.referenceModule.getModuleId())) {
                showEmptyMessageWithImage(pageLayout, config.getLabel(119), R.drawable.tick);
                return;
            }

            // Both lists are rebuilt on each layout, so clear-button tags start again at 0 and
            // match the new holders.
            this.questionHolders = new ArrayList();
            this.inputs = new ArrayList();

            ContentBuilder builder = new ContentBuilder(getActivity(), this.contentLayout);
            LayoutInflater inflater = getActivity().getLayoutInflater();

            builder.begin();
            builder.beginSection();

            int highlight = config.getColor(11);

            ResetAnswerClickListener resetAnswerClickListener = new ResetAnswerClickListener(this);

            // paragraphCount puts a divider before every heading but the first. tag only counts
            // questions with input views, so with a heading, a star row and a text field the star
            // row gets tag 0 and the text field tag 1.
            int paragraphCount = 0;
            int tag = 0;

            for(ListItem question : this.filteredItems) {
                QuestionHolder holder = new QuestionHolder(this, question);
                // Answer type (field 3) and required flag (field 2) come from template 202 config
                // for the question's module; only the value 1 makes a question required.
                int answerType = config.getInt(202, question.getModuleId(), 3);
                holder.required = config.getInt(202, question.getModuleId(), 2) == 1;
                View inflated = null;
                // the answer type decides the input view; 8 to 10 only add headings, text or dividers
                switch(answerType)
                {
                    case 3:
                        inflated = inflater.inflate(R.layout.core_feedback_text, null);

                        FeedbackEditText feedbackText = inflated.findViewById(R.id.core_feedback_text);
                        feedbackText.setTextColor(highlight);
                        feedbackText.setOnFocusChangeListener(new FeedbackTextFocusListener(this));
                        holder.input = feedbackText;
                        break;

                    case 5:
                        inflated = inflater.inflate(R.layout.core_feedback_text_short, null);

                        FeedbackEditText feedbackShortText = inflated.findViewById(R.id.core_feedback_text_short);
                        feedbackShortText.setTextColor(highlight);
                        feedbackShortText.setOnFocusChangeListener(new FeedbackShortTextFocusListener(this));
                        holder.input = feedbackShortText;
                        break;

                    case 4:
                    case 7:
                        inflated = inflater.inflate(R.layout.core_feedback_multi, null);

                        FeedbackMultiSelect feedbackMultiSelect = inflated.findViewById(R.id.core_feedback_multi);
                        ArrayList<ListItem> options = null;
                        if(answerType == 7) {
                            // options come from another module, given as "templateId,moduleId"
                            String[] ids = TextUtils.split(config.getText(question.getTemplateId(), question.getModuleId(), 7), ",");
                            // Anything other than exactly two parts gives an empty option list.
                            // For example "12,34" loads the children of module 34, and "12,0"
                            // loads every item of template 12, both using template 12's child
                            // template.
                            if(ids.length != 2) {
                                options = new ArrayList();
                            } else {
                                ModuleInfo generic = DocumentRouter.loadLayout(getActivity(), Integer.parseInt(ids[0]));
                                if(Integer.parseInt(ids[1]) > 0) {
                                    options = AccessChecker.getChildItems(getActivity(), Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), generic.childTemplateId);
                                } else {
                                    options = AccessChecker.getTemplateItems(getActivity(), Integer.parseInt(ids[0]), generic.childTemplateId);
                                }
                            }
                        } else {
                            // Type 4 uses the question's own child items of template 203 as
                            // options.
                            options = AccessChecker.getChildItems(getActivity(), question.getTemplateId(), question.getModuleId(), 203);
                        }
                        feedbackMultiSelect.setOptions(options);
                        feedbackMultiSelect.question = question;
                        holder.input = feedbackMultiSelect;
                        break;

                    case 6:
                        inflated = inflater.inflate(R.layout.core_feedback_image, null);

                        FeedbackImage feedbackImage = inflated.findViewById(R.id.core_feedback_image);
                        // The page is the launcher, so tapping the image input makes this question
                        // the pendingImage.
                        feedbackImage.setImageSelectionLauncher(this);
                        feedbackImage.question = question;
                        holder.input = feedbackImage;
                        break;

                    case 1:
                        inflated = inflater.inflate(R.layout.core_feedback_stars, null);

                        StarRatingBar starRatingBar = inflated.findViewById(R.id.core_feedback_stars);
                        starRatingBar.setup(R.drawable.feedback_star, R.drawable.feedback_star_selected, highlight, 0xffeeeeee);
                        starRatingBar.reset();
                        holder.input = starRatingBar;
                        break;

                    case 2:
                        inflated = inflater.inflate(R.layout.core_feedback_yesno, null);

                        SegmentedRadioGroup segmentedRadioGroup = inflated.findViewById(R.id.core_feedback_yes_no);
                        segmentedRadioGroup.setButtonBackgroundColour(0xffeeeeee);
                        segmentedRadioGroup.setSelectedTextColour(0xffffffff);
                        segmentedRadioGroup.setUnselectedTextColour(0xff95969a);
                        segmentedRadioGroup.setHighlightColour(highlight);
                        segmentedRadioGroup.setOptions(new String[]{"No", "Yes"});
                        holder.input = segmentedRadioGroup;
                        break;

                    case 8:
                        if(paragraphCount > 0) {
                            builder.addDivider();
                        }
                        paragraphCount++;
                        builder.addHeading(config.getText(202, question.getModuleId(), 1), false, false);
                        break;

                    case 9:
                        builder.addText(config.getText(202, question.getModuleId(), 1));
                        break;

                    case 10:
                        builder.addDivider();
                        break;
                }

                // Headings, text, dividers and unknown types leave inflated null, so they get no
                // holder and validation and submission skip them.
                if(inflated != null) {
                    if(holder.required) {
                        ((TextView) inflated.findViewById(R.id.core_feedback_required)).setTextColor(highlight);
                    } else {
                        // INVISIBLE rather than GONE keeps the marker's space, so question text
                        // lines up with required rows.
                        inflated.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
                    }

                    holder.questionView = inflated.findViewById(R.id.core_feedback_question);
                    holder.questionView.setText(config.getText(202, question.getModuleId(), 1));

                    View clearButton = inflated.findViewById(R.id.core_feedback_clear);
                    clearButton.setContentDescription("Reset answer");
                    // The tag is this holder's index in questionHolders, which
                    // ResetAnswerClickListener uses to find it.
                    clearButton.setTag(tag);
                    clearButton.setOnClickListener(resetAnswerClickListener);

                    this.questionHolders.add(holder);

                    builder.addView(inflated);
                    ++tag;
                }
            }

            int padding = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);

            // Config field 4 picks the anonymity mode. 1 offers a toggle when a profile id has a
            // value and otherwise forces anonymity; 2 forces it; 3 shows the label 117 notice; any
            // other value adds nothing.
            switch (config.getInt(getTemplateId(), this.moduleId, 4)) {
                case 1: {

                    if(DisplayUtils.hasValue(ProfileStore.getProfileId(getActivity()))) {
                        KeyedCheckBox anonymousToggle = new KeyedCheckBox(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                        params.setMargins(padding, padding, padding, 0);
                        anonymousToggle.setLayoutParams(params);
                        anonymousToggle.setText(config.getLabel(115));
                        anonymousToggle.setKey("anonymous");
                        this.inputs.add(anonymousToggle);
                        builder.addView(anonymousToggle);
                    } else {
                        this.isAnonymous = true;
                    }
                    break;
                }

                case 2: {
                    this.isAnonymous = true;
                    break;
                }

                case 3: {
                    FrameLayout quoteBox = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    params.setMargins(padding, padding, padding, 0);
                    quoteBox.setLayoutParams(params);
                    ((TextView) quoteBox.findViewById(R.id.text_view)).setText(config.getLabel(117));
                    builder.addView(quoteBox);
                    break;
                }
            }

            // The location toggle starts ticked, so permission is asked on submit unless the user
            // unticks it.
            if(config.getBoolean(getTemplateId(), this.moduleId, 5)) {
                this.locationToggle = new KeyedCheckBox(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                params.setMargins(padding, padding, padding, 0);
                this.locationToggle.setLayoutParams(params);
                this.locationToggle.setText(config.getLabel(118));
                this.locationToggle.setKey("location");
                this.locationToggle.setChecked(true);
                this.inputs.add(this.locationToggle);
                builder.addView(this.locationToggle);
            }

            // A notice (label 116) tells the user the form will be sent anonymously.
            if(this.isAnonymous.booleanValue()) {
                FrameLayout quoteBox = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                params.setMargins(padding, padding, padding, 0);
                quoteBox.setLayoutParams(params);
                ((TextView) quoteBox.findViewById(R.id.text_view)).setText(config.getLabel(116));
                builder.addView(quoteBox);
            }

            Button submitButton = new Button(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(padding, padding, padding, padding);
            submitButton.setPadding(0, 0, 0, 0);
            submitButton.setLayoutParams(params);
            submitButton.setBackgroundColor(highlight);
            submitButton.setText(config.getLabel(9));
            submitButton.setTextColor(0xffffffff);
            submitButton.setOnClickListener(new SubmitClickListener(this, config));
            builder.addView(submitButton);

            builder.endSection();
            builder.finish();

            // The layout animation runs only on the first build; clearing the flag stops later
            // rebuilds from animating.
            if(this.animateOnLoad) {
                this.contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                this.animateOnLoad = false;
            }
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout pageLayout, ScalableImageView imageView, int placeholder)
    {
        // The header image URL is text field 1 of template 201 config for this module.
        this.loadHeaderImageUrl(pageLayout, imageView, placeholder, AppConfig.getInstance(this.getActivity()).getText(201, this.moduleId, 1));
    }

    /**
     * The reference ids are read when the layout checks FeedbackStore and when the request is
     * built, so set this before populateLayout for the sent check to match.
     */
    public void setItem(ListItem referenceModule) {
        this.referenceModule = referenceModule;
    }

    @Override
    public void launchImagePicker(FeedbackImage pendingImage) {
        // Records which image question asked, so the Uri from the presenter's picker goes back to
        // it in onUriSelected.
        this.pendingImage = pendingImage;
        ((BaseActivity) getActivity()).getPresenter(this).pickImage();
    }


    /**
     * The questions are this module's child items of template 202, under template 201.
     */
    @Override
    public void loadFilteredItems(boolean goerUnavailable)
    {
        this.filteredItems = AccessChecker.getChildItems(getActivity(), 201, this.moduleId, 202);
    }
}
