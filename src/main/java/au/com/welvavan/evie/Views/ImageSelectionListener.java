package au.com.welvavan.evie.Views;

/**
 * Picks an image for a FeedbackImage question; the result goes back through
 * FeedbackImage.setSelectedImage.
 */
public interface ImageSelectionListener {

    void launchImagePicker(FeedbackImage pendingImage);
}
