/*
 * A message dialog holding a multiple-choice list and a hidden text field, where configure
 * switches between single and multiple choice and can show the field. The preselected indexes are
 * checked when the list is built and checked again after each configure. OK calls finish, which
 * gathers the checked indexes, closes the dialog and then reports any custom text before the
 * indexes.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick from a list of choices (each shown by its field 1), starting with the
 * preselected indexes checked. OK reports the checked indexes, and the typed text when custom text
 * is on, to the listener.
 */
public class OptionPickerDialog extends MessageDialog {

    final ListView listView;
    final EditText customField;
    final OptionSelectListener listener;
    /**
     * Kept as passed, so changes the caller makes to the list show up at the next configure.
     */
    final List<Integer> preselected;

    public OptionPickerDialog(Context context, List<ListItem> choices, ArrayList<Integer> preselected, OptionSelectListener listener) {
        super(context);
        this.listener = listener;
        setTitle("Select an item");
        AppConfig config = AppConfig.getInstance(context);
        List<String> labels = new ArrayList<String>();
        for (ListItem choice : choices) {
            labels.add(config.getText(choice, 1));
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, labels));
        this.preselected = preselected;
        checkPreselected();
        // The list takes half the screen height in pixels, and longer lists scroll inside the
        // dialog.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 2));
        customField = new EditText(context);
        customField.setSingleLine(true);
        customField.setVisibility(View.GONE);
        layout.addView(customField);
        contentView.addView(layout);
        setNegativeButton("Cancel", null);
        setPositiveButton("OK", new DoneClickListener(this));
    }

    /**
     * @param multiple 1 lets several choices be checked, 0 only one.
     * @param customText 1 adds a field for the user's own text, 0 leaves it out.
     */
    public void configure(int multiple, int customText) {
        // Any value other than 1 gives single choice, and any customText other than 1 hides the
        // custom field.
        listView.setChoiceMode(multiple == 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        customField.setVisibility(customText == 1 ? View.VISIBLE : View.GONE);
        checkPreselected();
    }

    private void checkPreselected() {
        listView.clearChoices();
        for (Integer index : preselected) {
            // Indexes outside the list are ignored, so a preselection that does not fit the
            // choices checks nothing.
            if (index >= 0 && index < listView.getCount()) {
                listView.setItemChecked(index, true);
            }
        }
    }

    void finish() {
        List<Integer> selection = new ArrayList<Integer>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < listView.getCount(); i++) {
            // The null check makes a list with no checked state report an empty selection.
            if (checked != null && checked.get(i)) {
                // Indexes are reported in list order: checking rows 2 and then 0 reports [0, 2].
                selection.add(i);
            }
        }
        dismiss();
        // Custom text is reported only when the field is showing and not empty, and always before
        // onOptionsChosen.
        if (customField.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(customField.getText())) {
            listener.onCustomText(customField.getText().toString());
        }
        listener.onOptionsChosen(selection);
    }

    static class DoneClickListener implements View.OnClickListener {
        final OptionPickerDialog dialog;

        DoneClickListener(OptionPickerDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.finish();
        }
    }
}
