package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.DisplayUtils;

/**
 * "dialog" is the page's ContentBuilder, and the stored view is the trailing spacer.
 */
class AddPersonClickListener implements View.OnClickListener {
    final TeamRiskPage page;
    final ContentBuilder dialog;
    final View view;
    AddPersonClickListener(TeamRiskPage page, ContentBuilder dialog, View view) {
        this.page = page;
        this.dialog = dialog;
        this.view = view;
    }
    @Override
    public void onClick(View view) {
        // Take the button and spacer out, insert the new form, then put them back below it
        dialog.removeRow(this.view);
        dialog.removeRow(view);
        // Adding the form to members lets prepareState save it on pause, once any field is filled
        // in.
        RiskMemberForm item = new RiskMemberForm(page, page.getActivity(), page.filteredItems);
        page.members.add(item);
        dialog.addView(item);
        dialog.addView(view);
        dialog.addView(this.view);

        // The new form starts transparent and 100dp lower. After 250ms it fades and slides into
        // place over 400ms.
        item.setAlpha(0);
        item.setTranslationY(DisplayUtils.dpToPx(100, page.getActivity()));
        item.animate()
                .alpha(1)
                .translationY(0)
                .setStartDelay(250)
                .setDuration(400)
                .start();
    }
}
