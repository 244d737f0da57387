package au.com.welvavan.evie.Views;

/**
 * Handed through BaseActivity.showOverlay to the overlay it opens.
 */
public interface DialogListener {
}
