/*
 * Opens the comments for the fragment's template and module.
 */
package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Views.BadgeView;

class CommentsClickListener implements View.OnClickListener {
    final ModuleFragment owner;

    CommentsClickListener(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        owner.getModuleActivity().openComment(owner.template.templateId, owner.moduleId);
        // The badge is looked up inside the clicked view, so it must be a descendant of that view.
        // It is then recoloured grey on the action bar background, presumably marking the comments
        // as seen.
        BadgeView badge = (BadgeView)v.findViewById(R.id.action_bar_comments_badge);
        badge.setColors(0xFF7E7E7E, owner.getResources().getColor(R.color.actionBarBackground));
    }
}
