/*
 * Handles the "Email" button of the document choice dialog by closing it and opening the address
 * prompt for the same module id, passed on as the document id.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

final class EmailChoiceClickListener implements View.OnClickListener
{
	final MessageDialog dialog;
	final Context context;
	final int documentId;

	EmailChoiceClickListener( MessageDialog owner, Context con, int id )
	{
		dialog = owner;
		context = con;
		documentId = id;
	}
	
	@Override
	public void onClick(View btn )
	{
		dialog.dismiss();
		DocumentRouter.showEmailPrompt( context, documentId );
	}
}
