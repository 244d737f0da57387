/*
 * Starts a phone call through ActionLauncher to the number captured when CrisisPage built the
 * member's call button, with no confirmation step.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;

class PhoneClickListener implements View.OnClickListener {
    final CrisisPage page;
    final String phone;
    PhoneClickListener(CrisisPage page, String phone) {
        this.page = page;
        this.phone = phone;
    }
    @Override
    public void onClick(View view) {
        ActionLauncher.callPhone(page.getActivity(), phone);
    }
}
