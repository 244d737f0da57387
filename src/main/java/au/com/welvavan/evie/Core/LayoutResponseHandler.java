/*
 * Handles the server's page access reply for a page load task, showing the page from the task's
 * stored ids on success.
 */
package au.com.welvavan.evie.Core;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

class LayoutResponseHandler extends JsonCallback 
{
	final PageLoadTask owner;
	
	LayoutResponseHandler(PageLoadTask parent, String url)
	{
		super(url);
		owner = parent;
	}
	
	@Override
	public void onResponse( JSONObject json )
	{
		if (json == null)
		{
			owner.activity.showMessage("Error", "Unable to contact the server");
			return;
		}
		try
		{
			int response = json.getInt( "response" );
			
			// Only 200 and 400 act; any other code leaves the user with no page and no message.
			if ( response == 200 )
			{ 
				DocumentRouter.showPage(owner.context, owner.activity, owner.templateId, owner.moduleId, owner.data, owner.rootPosition);
			}
			else if ( response == 400 )
			{
				new RetryDialog( this, owner.context );
			}
		}
		catch (JSONException e) 
		{ 
			owner.activity.showMessage("Error", "Unable to contact the server");
		}
	}	
}
