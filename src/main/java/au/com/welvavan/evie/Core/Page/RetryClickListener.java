/*
 * Reruns prepareState on the given PageInfo when the view it is attached to is clicked.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PageInfo page;

    RetryClickListener(PageInfo pageInfo) {
        this.page = pageInfo;
    }

    @Override
    public void onClick(View v) {
        page.prepareState();
    }
}
