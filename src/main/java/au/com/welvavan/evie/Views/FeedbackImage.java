/*
 * An image field for feedback that leaves the choice of picture to an ImageSelectionListener. A
 * tap calls launchImagePicker with this view, and the picker reports back through
 * setSelectedImage, which stores the Uri and shows the image. The stored Uri is the answer, and
 * reset puts back the placeholder.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.content.ListItem;

/**
 * An image answer: tapping it asks the listener to pick an image, which is then shown here.
 */
public class FeedbackImage extends ImageView implements FeedbackInput, View.OnClickListener {

    /** The question this input answers. */
    public ListItem question;

    private ImageSelectionListener launcher;
    private Uri selected;

    public FeedbackImage(Context context) {
        super(context);
        init();
    }

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.views_feedback_image);
        setScaleType(ScaleType.CENTER_CROP);
        setContentDescription("Choose an image");
        setOnClickListener(this);
    }

    public void setImageSelectionLauncher(ImageSelectionListener launcher) {
        this.launcher = launcher;
    }

    public void setSelectedImage(Uri uri) {
        selected = uri;
        // Null restores the placeholder image and clears the answer.
        if (uri == null) {
            setImageResource(R.drawable.views_feedback_image);
        } else {
            setImageURI(uri);
        }
    }

    public Uri getUri() {
        return selected;
    }

    @Override
    public void onClick(View v) {
        // With no launcher set, a tap does nothing.
        if (launcher != null) {
            launcher.launchImagePicker(this);
        }
    }

    @Override
    public boolean hasAnswer() {
        return selected != null;
    }

    @Override
    public Object getData() {
        // No image gives an empty string; otherwise the Uri in its string form.
        return selected == null ? "" : selected.toString();
    }

    @Override
    public void reset() {
        setSelectedImage(null);
    }
}
