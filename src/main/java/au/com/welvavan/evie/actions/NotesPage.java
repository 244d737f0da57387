/*
 * Edits the notes of one CachedPage: setItem must be called before the view is built,
 * populateLayout fills an inflated editor from item.notes, and onPause writes the edited text back
 * and saves the item only when it differs. Label 14 serves both as the subheader title and as the
 * empty editor's hint. The subheader's second text is field 1 of the item, or empty when no item
 * was set.
 */
package au.com.welvavan.evie.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.ModuleFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.CachedPage;

/**
 * The user's notes on an item, written on ruled paper. The notes are kept in the item's
 * CachedPage and stored when the page is left.
 */
public class NotesPage extends ModuleFragment {

    private CachedPage item;
    private EditText notesView;

    public NotesPage() {
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    /** The item whose notes are edited. */
    public void setItem(CachedPage item) {
        this.item = item;
    }

    @Override
    protected boolean shouldSkipHeader() {
        return true;
    }

    @Override
    protected void setupSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        // With no item set the subheader shows only the label, with an empty second text.
        addSubheader(config.getLabel(14), item == null ? "" : config.getText(item, 1));
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        View editor = getActivity().getLayoutInflater().inflate(R.layout.notes_editor, layout, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The editor stretches from below the header down to the banner when one exists (bannerId
        // > 0), and otherwise to the bottom of the page.
        params.addRule(RelativeLayout.BELOW, headerId);
        if (bannerId > 0) {
            params.addRule(RelativeLayout.ABOVE, bannerId);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        editor.setLayoutParams(params);
        notesView = (EditText) editor.findViewById(R.id.notes_text);
        notesView.setHint(AppConfig.getInstance(getActivity()).getLabel(14));
        if (item != null) {
            notesView.setText(item.notes);
        }
        layout.addView(editor);
    }

    @Override
    public void onPause() {
        super.onPause();
        // notesView is still null if the page is paused before its layout was built. Comparing
        // with the stored text means a pause with no edits does not save the item again.
        if (item != null && notesView != null) {
            String notes = notesView.getText().toString();
            if (!notes.equals(item.notes)) {
                item.notes = notes;
                item.save(getActivity());
            }
        }
    }
}
