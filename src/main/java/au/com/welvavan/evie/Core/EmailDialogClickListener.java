/*
 * Sends the emailed-document request when the address prompt's Ok button is pressed: it fills a
 * base request with the trimmed address and module id, posts it through an EmailSendHandler, and
 * closes the prompt.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

final class EmailDialogClickListener implements DialogInterface.OnClickListener
{
	final Context context;
	final EditText emailField;
	final int documentId;
	
	EmailDialogClickListener( Context owner, EditText input, int id )
	{
		context = owner;
		emailField = input;
		documentId = id;
	}
	
	public void onClick(DialogInterface dialog, int which )
	{
		JSONObject data = AppConfig.createRequest(context);
		
		try 
		{
			// Only surrounding whitespace is stripped; an empty or malformed address is sent as
			// is.
			String email = emailField.getText().toString().trim();
			
			data.put( "email", email );
			data.put("documentModuleId", documentId  );
			data.put("accessToken", "YOUR_ACCESS_TOKEN");
			EmailSendHandler handler = new EmailSendHandler( this, AppConstants.EMAIL_DOCUMENT_URL );	
			handler.execute( data );	
		} 
		catch( JSONException e ) 
		{ 
			e.printStackTrace(); 
		}
		
		// Runs whether or not building the request threw, so the prompt always closes.
		dialog.dismiss();
	}
}
