/*
 * Reports the result of the document email request with a toast.
 */
package au.com.welvavan.evie.Core;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.JsonCallback;

class EmailSendHandler extends JsonCallback
{

	final EmailDialogClickListener owner;
	
	EmailSendHandler( EmailDialogClickListener parent, String url )
	{
		super(url);
		owner = parent;
	}
	
	@Override
	public void onResponse(JSONObject result) 
	{
		// Evaluating the response of the EmailSend request
		try
		{
			// Success needs a non-null body whose "response" field is 200; a null body, another
			// code or a missing field all fall through to the failure toast.
			if(result != null && result.getInt( "response" ) == 200)
			{
				Toast.makeText( owner.context, "Email sent successfully", Toast.LENGTH_SHORT ).show();
				return;
			}
		} 
		catch (JSONException ex) {	ex.printStackTrace();	} // error show toast below.
		
		Toast.makeText( owner.context, "Unable to send email, please try again", Toast.LENGTH_SHORT ).show();
	}	
}
