package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.RetryPromptDialog;

class RetryDialog extends RetryPromptDialog
{
	final LayoutResponseHandler owner;
	
	RetryDialog( LayoutResponseHandler parent, Context context )
	{
		super( context );
		owner = parent;
	}
	
	@Override
	protected void retry()
	{
		// Retrying asks the server again; the page is shown only on its 200.
		owner.owner.onLoaded(owner.owner.templateId, owner.owner.moduleId);
	}
}
