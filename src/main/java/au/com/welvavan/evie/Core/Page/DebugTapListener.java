/*
 * Counts taps on the build button and shows the diagnostics on exactly the tenth tap; later taps
 * do nothing more.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class DebugTapListener implements View.OnClickListener {

    final AboutThisAppPage page;

    DebugTapListener(AboutThisAppPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.tapCount += 1;
        if (page.tapCount == 10) {
            page.showDeviceInfo();
        }
    }
}
