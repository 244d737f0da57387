/*
 * Builds one borderless, equal-width radio button per option string and repaints every button
 * through refresh whenever an option list, a colour or the checked button changes. The group
 * registers itself as its own checked-change listener so that text colours follow the selection.
 * As a FeedbackInput it reports the chosen index, with -1 and no answer when nothing is checked,
 * and reset clears the check.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of joined buttons of which one can be chosen. The chosen button takes the highlight colour
 * and the selected text colour; the others keep the button colour and the unselected text colour.
 * The answer is the chosen button's index.
 */
public class SegmentedRadioGroup extends RadioGroup implements FeedbackInput, RadioGroup.OnCheckedChangeListener {

    /**
     * Defaults used until a setter runs; each setter repaints the existing buttons, so colours may
     * be set before or after setOptions.
     */
    private int buttonBackground = 0xFFEEEEEE;
    private int selectedText = 0xFFFFFFFF;
    private int unselectedText = 0xFF616161;
    private int highlight = 0xFF1565C0;

    public SegmentedRadioGroup(Context context) {
        super(context);
        init();
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(this);
    }

    public void setButtonBackgroundColour(int colour) {
        buttonBackground = colour;
        refresh();
    }

    public void setSelectedTextColour(int colour) {
        selectedText = colour;
        refresh();
    }

    public void setUnselectedTextColour(int colour) {
        unselectedText = colour;
        refresh();
    }

    public void setHighlightColour(int colour) {
        highlight = colour;
        refresh();
    }

    /**
     * Replaces every earlier button, which also drops any earlier choice. Each button gets a
     * generated id because RadioGroup tracks the checked button by id; the null button drawable
     * hides the radio circle, and width 0 with weight 1 shares the row equally.
     */
    public void setOptions(String[] options) {
        removeAllViews();
        for (int i = 0; i < options.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(generateViewId());
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setText(options[i]);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    /** The index of the chosen button, or -1. */
    private int getSelectedIndex() {
        // getCheckedRadioButtonId gives -1 when nothing is checked, and generated ids are
        // positive, so no child matches and the method falls through to -1.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == getCheckedRadioButtonId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton button = (RadioButton) getChildAt(i);
            // The background is a state list, so the framework swaps highlight and button colour
            // itself when the checked state changes. The text colour is fixed from isChecked at
            // this moment, which is why each check change must call refresh again.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_checked}, new ColorDrawable(highlight));
            states.addState(new int[] {}, new ColorDrawable(buttonBackground));
            button.setBackground(states);
            button.setTextColor(button.isChecked() ? selectedText : unselectedText);
        }
    }

    @Override
    public boolean hasAnswer() {
        return getSelectedIndex() >= 0;
    }

    @Override
    public Object getData() {
        return getSelectedIndex();
    }

    @Override
    public void reset() {
        clearCheck();
    }
}
