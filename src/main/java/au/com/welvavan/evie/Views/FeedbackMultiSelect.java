/*
 * A vertical list of check boxes for a multiple-choice feedback question. setOptions rebuilds the
 * boxes from the options and keeps them in two lists, where the same index pairs an option with
 * its box. hasAnswer, getData and reset all read the boxes, and getData finds each checked box's
 * option through that pairing.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple-choice answer: one check box per option (its field 1). The answer is the checked
 * options' module ids, comma separated.
 */
public class FeedbackMultiSelect extends LinearLayout implements FeedbackInput {

    /** The question this input answers. */
    public ListItem question;

    private final List<ListItem> options = new ArrayList<ListItem>();
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();

    public FeedbackMultiSelect(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(ArrayList<ListItem> newOptions) {
        // Clears the views and both lists together so the index pairing starts over; a second call
        // replaces the earlier options.
        removeAllViews();
        options.clear();
        boxes.clear();
        AppConfig config = AppConfig.getInstance(getContext());
        for (ListItem option : newOptions) {
            CheckBox box = new CheckBox(getContext());
            box.setText(config.getText(option, 1));
            addView(box);
            options.add(option);
            boxes.add(box);
        }
    }

    @Override
    public boolean hasAnswer() {
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getData() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                // Module ids are joined in option order: checking the first and third of options
                // with ids 4, 7 and 9 gives "4,9", and checking none gives an empty string.
                ids.add(Integer.toString(options.get(i).getModuleId()));
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public void reset() {
        for (CheckBox box : boxes) {
            // Only unchecks the boxes; the options stay.
            box.setChecked(false);
        }
    }
}
