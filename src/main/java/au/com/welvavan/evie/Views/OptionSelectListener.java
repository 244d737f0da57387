package au.com.welvavan.evie.Views;

import java.util.List;

/**
 * Receives the result of an OptionPickerDialog.
 */
public interface OptionSelectListener {

    void onCustomText(String customText);

    /** The indexes, into the dialog's choices, that are checked when the user presses OK. */
    void onOptionsChosen(List<Integer> selection);
}
