package au.com.welvavan.evie.Core.activity;

import android.view.View;

import au.com.welvavan.evie.Models.DisplayUtils;

/**
 * The deferred half of buildContentView: fills the page, asks the server for its status and fades
 * in the header and subheader that were hidden while the page slid in.
 */
class DelayedLoadTask implements Runnable {
    final ModuleFragment owner;

    DelayedLoadTask(ModuleFragment owner) { this.owner = owner; }

    @Override
    public void run() {
        // The page may have been closed during the delay.
        if (!owner.isAdded() || owner.getActivity() == null)
            return;
        owner.populateLayout(owner.mainContent);
        owner.checkServerStatus();
        if (owner.headerView != null)
            reveal(owner.headerView.getView());
        if (owner.subheaderLayout != null)
            reveal(owner.subheaderLayout);
    }

    private void reveal(View view) {
        if (view.getVisibility() != View.INVISIBLE)
            return;
        view.setVisibility(View.VISIBLE);
        if (DisplayUtils.isAnimationEnabled()) {
            view.setAlpha(0.0f);
            view.animate().alpha(1.0f).setDuration(250L).start();
        }
    }
}
