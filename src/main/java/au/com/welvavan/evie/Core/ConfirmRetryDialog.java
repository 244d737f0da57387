/*
 * Confirmation dialog tied to a failed page load task; a confirmed retry shows progress and
 * reopens the same page.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

class ConfirmRetryDialog extends ConfirmDialog
{
	final PageLoadTask owner;
	
	ConfirmRetryDialog( PageLoadTask parent, Context context )
	{
		super( context );
		owner = parent;
	}
	
	@Override
	protected void onConfirmed( boolean retry )
	{
		if(retry)
		{
			// wait indication
			owner.activity.showProgress(null, true);
			// Retry count grows by one, so repeated failures stop once openPage sees it pass 15.
			DocumentRouter.openPage(owner.context, owner.activity, owner.templateId, owner.moduleId, 
					owner.data, owner.rootPosition, owner.retryCount + 1);
		}
	}
}
