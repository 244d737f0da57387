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
		// Retrying calls showPage directly, without sending the server request or reloading the
		// page.
		DocumentRouter.showPage(owner.owner.context, owner.owner.activity, owner.owner.templateId, owner.owner.moduleId, owner.owner.data, owner.owner.rootPosition);
	}
}
