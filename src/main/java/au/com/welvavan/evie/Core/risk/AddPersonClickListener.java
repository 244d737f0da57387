package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.DisplayUtils;

/**
 * "builder" is the page's ContentBuilder, and "spacer" is the trailing spacer.
 */
class AddPersonClickListener implements View.OnClickListener {
    final TeamRiskPage page;
    final ContentBuilder builder;
    final View spacer;
    AddPersonClickListener(TeamRiskPage page, ContentBuilder builder, View spacer) {
        this.page = page;
        this.builder = builder;
        this.spacer = spacer;
    }
    @Override
    public void onClick(View addButton) {
        // Take the button and spacer out, insert the new form, then put them back below it
        builder.removeRow(spacer);
        builder.removeRow(addButton);
        // Adding the form to members lets saveTeam save it on pause, once any field is filled
        // in.
        RiskMemberForm item = new RiskMemberForm(page, page.getActivity(), page.filteredItems);
        page.members.add(item);
        builder.addView(item);
        builder.addView(addButton);
        builder.addView(spacer);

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
