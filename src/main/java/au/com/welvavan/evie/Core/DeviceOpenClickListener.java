/*
 * Handles the "On Device" button of the document choice dialog: it closes the dialog, then opens
 * the stored path or URL through the action launcher.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Views.MessageDialog;

final class DeviceOpenClickListener implements View.OnClickListener
{
	final MessageDialog dialog;
	final Context context;
	final String filePath;
	
	DeviceOpenClickListener( MessageDialog owner, Context con, String path )
	{
		dialog = owner;
		context = con;
		filePath = path;
	}
	
	@Override
	public void onClick(View btn)
	{
		dialog.dismiss();
		ActionLauncher.openUrl( context, filePath );
	}
}
