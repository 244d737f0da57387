/*
 * Starts a crisis response. It stores "crisis_state" as true, clears the page's builder and builds
 * the full plan in place of the prompt.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Models.DisplayUtils;

class RespondCrisisListener implements View.OnClickListener {
    final CrisisPage page;
    RespondCrisisListener(CrisisPage page) {
        this.page = page;
    }
    @Override
    public void onClick(View view) {
        DisplayUtils.savePreference(page.context, "crisis_state", true);
        page.screenBuilder.clear();
        page.buildCrisisPlan();
    }
}
