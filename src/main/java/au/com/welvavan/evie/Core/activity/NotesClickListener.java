/*
 * Opens a notes page for the owning fragment's cached page. The notes page is added through the
 * module activity at the fragment's own page index.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.actions.NotesPage;

/**
 * Opens the notes page for the fragment's item.
 */
class NotesClickListener implements View.OnClickListener {
    final ModuleFragment owner;

    NotesClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        NotesPage notes = new NotesPage();
        notes.setItem(owner.cachedPage);
        owner.getModuleActivity().addPage(notes, owner.pageIndex, true);
    }
}
