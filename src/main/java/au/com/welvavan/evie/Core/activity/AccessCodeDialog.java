/*
 * Prompt dialog tied to the AccessCodeRequest that creates it. It passes the url and the
 * closeAfter flag to PromptDialog and ignores the confirmation result.
 */
package au.com.welvavan.evie.Core.activity;

import android.content.Context;

import au.com.welvavan.evie.Views.PromptDialog;

class AccessCodeDialog extends PromptDialog {
    final AccessCodeRequest owner;

    AccessCodeDialog(
            AccessCodeRequest owner, Context context, String url, boolean closeAfter) {
        super(context, url, closeAfter);
        this.owner = owner;
    }

    @Override
    protected void onConfirmed(boolean accepted) {
    }
}
