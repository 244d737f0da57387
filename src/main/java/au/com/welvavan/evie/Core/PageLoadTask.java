/*
 * Callback that carries one openPage request through the page loader. It holds the request's
 * context, activity, ids, data, position and retry count, shows progress on start and hides it on
 * every outcome. A load ends in showing the page, a server check first for template 140, a retry
 * prompt on failure, or a reopen on redirect.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

import org.json.JSONObject;

final class PageLoadTask extends PageCallback 
{
	final Context context;
	final ModuleActivity activity;
	final int templateId;
	final int moduleId;
	final Object data;
	final int rootPosition;
	final int retryCount;

	PageLoadTask( Context context, ModuleActivity activity, int templateId, int moduleId, Object data, int rootPosition, int retryLoop  ) 
	{
		this.context = context;
		this.activity = activity;
		this.templateId = templateId;
		this.moduleId = moduleId;
		this.data = data;
		this.rootPosition = rootPosition;
		retryCount = retryLoop;
	}
	
	@Override
	public void onRedirect( int templateId, int moduleId )
	{
		activity.hideProgress();
		// Each redirect adds one to the retry count, so a redirect loop ends once openPage sees
		// the count pass 15.
		DocumentRouter.openPage(context, activity, templateId, moduleId, data, rootPosition, retryCount + 1 );
	}
	
	@Override
	public void onLoaded( int templateId, int moduleId )
	{
		activity.hideProgress();
		// Template 140 is shown only after the page access reply; that handler uses this task's
		// fields, not these parameters.
		if(templateId == 140)
		{
			JSONObject obj = AppConfig.createRequest(context);
			LayoutResponseHandler handler = new LayoutResponseHandler( 
					PageLoadTask.this, 
					AppConstants.PAGE_ACCESS_URL );
			handler.execute( obj );
		}
		else
		{
			DocumentRouter.showPage(context, activity, templateId, moduleId, data, rootPosition);
		}
	}
	
	@Override
	public void onStart( )
	{
		activity.showProgress(null, true);
	}
	
	@Override
	public void onFailure()
	{
		activity.hideProgress();
		new ConfirmRetryDialog( this, context );
	}
	
	@Override
	public void onCancel()
	{
		activity.hideProgress();
	}
}
