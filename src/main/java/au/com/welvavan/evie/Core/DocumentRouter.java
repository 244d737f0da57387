/*
 * Routes navigation to content in the app. openPage checks access and hands a PageLoadTask to the
 * PageLoader, whose callbacks end in showPage. showPage loads the template's layout file from
 * local storage and picks a page, activity, dialog or link by its page type. Pages are added to
 * the activity one step after the caller's root position. Document modules go through
 * openDocument, which reads a document type from the app config and offers a view-or-email choice,
 * shows a document screen, follows an alias to another page, or opens a document link; most
 * failures end in a toast rather than an exception.
 */
package au.com.welvavan.evie.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import au.com.welvavan.evie.Core.Page.PageInfo;
import au.com.welvavan.evie.Core.Page.FeedbackPage;
import au.com.welvavan.evie.Core.Page.TablePageFragment;
import au.com.welvavan.evie.Core.Page.ItemTablePage;
import au.com.welvavan.evie.Core.Page.FilterableListPage;
import au.com.welvavan.evie.Core.Page.HtmlContentPage;
import au.com.welvavan.evie.Core.Page.WeatherPage;
import au.com.welvavan.evie.Core.Page.ArticleListPage;
import au.com.welvavan.evie.Core.Page.ScriptPage;
import au.com.welvavan.evie.Core.Page.ServerContentPage;
import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Core.Page.EventsPage;
import au.com.welvavan.evie.Core.Page.DataPageFragment;
import au.com.welvavan.evie.Core.Page.AlertsPage;
import au.com.welvavan.evie.Core.Page.SessionsPageFragment;
import au.com.welvavan.evie.Core.Page.WebPage;
import au.com.welvavan.evie.Core.Page.MenuPage;
import au.com.welvavan.evie.Core.Page.SessionListPage;
import au.com.welvavan.evie.Core.activity.BaseActivity;
import au.com.welvavan.evie.Core.risk.GoPackPage;
import au.com.welvavan.evie.Core.risk.TeamRiskPage;
import au.com.welvavan.evie.Core.risk.CrisisPage;
import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.ContentTracker;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ModuleActivity;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.Views.ItemDialog;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.evie.screens.DocumentScreen;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; the class keeps no state, and every caller supplies the context and
 * activity.
 */
public class DocumentRouter {
	
	/**
	 * Builds the two-button choice dialog; Email leads to the address prompt for moduleId, and On
	 * Device opens filePath directly.
	 */
	private static void showDocumentChoice( final Context context, final int moduleId,
			String filePath )
	{
		final MessageDialog mDialog = new MessageDialog( context );
		mDialog.setTitle( "Document" );
		mDialog.setMessage( "Would you like to view this document on this device, or send a copy to your email address?" );
		mDialog.setNegativeButton( "Email", 
			new EmailChoiceClickListener(mDialog, context, moduleId)
		);
		mDialog.setPositiveButton( "On Device", 
			new DeviceOpenClickListener( mDialog, context, filePath )
		);
		mDialog.show();
	}

	/**
	 * Asks for an address in an email-typed text field; Ok hands the field to
	 * EmailDialogClickListener, which reads it only when pressed, and Cancel just closes.
	 */
	static void showEmailPrompt( final Context context, final int moduleId )
	{
		AlertDialog.Builder alert = new AlertDialog.Builder( context );
	    alert.setMessage( "Enter Email address" );

	    // Set an EditText view to get user input 
	    final EditText input = new EditText( context );
	    input.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
	    input.setHint( "Email" );
	    alert.setView( input );

	    alert.setPositiveButton("Ok", 
	    		new EmailDialogClickListener(context, input, moduleId)
	    	);

	    alert.setNegativeButton( "Cancel", null );
	    alert.create();
	    alert.show();
	}
	
	/**
	 * Reads the document settings of module moduleId under template 10 and acts on their type; any
	 * failure, including a non-numeric type or a context that is not a BaseActivity, is caught and
	 * shown as an "Error Loading Document" toast.
	 */
	public static void openDocument( final Context context, ModuleActivity activity,
			int moduleId, int rootPosition )
	{
		AppConfig appConfig;
		
		try
		{
			appConfig = AppConfig.getInstance(context);
		
			// Integer.parseInt throws NumberFormatException on text that is not a whole number,
			// which goes to the catch below.
			int docType = Integer.parseInt( appConfig.getText
					(
						10,
						moduleId,
						42
					)
				);
			
			switch(docType)
			{
				case 0:
				{
					String filePath = appConfig.getText
					(
						10,
						moduleId,
						44
					);
					// A stored path shorter than 10 characters is treated as missing: the thrown
					// exception goes to the catch and shows the error toast instead of the choice
					// dialog.
					if(filePath.length() < 10)
					{
						throw new Exception();
					}
					
					// The stored value is appended to the document URL prefix, so the On Device
					// button opens a server address.
					showDocumentChoice( context, moduleId,  AppConstants.DOCUMENT_URL_PREFIX + filePath );
				}
				return;
	
				case 1:
				{
					String deviceFile = appConfig.getText
					(
						10,
						moduleId,
						43
					);
	
					// Field 43 is passed on unchanged, unlike case 0, which adds the URL prefix.
					showDocumentChoice( context, moduleId,  deviceFile );
				}
				return;
	
				case 2:
				case 3:
				{
					// Types 2 and 3 both show the document in a DocumentScreen placed one step
					// after the root position.
					DocumentScreen page = new DocumentScreen();
		            page.setItem(new ListItem( moduleId, 10 ));
                    page.setPosition(rootPosition + 1);
                    activity.addPage( page, rootPosition, true );
				}
				return;
					
				case 5:
				{
					// get alias data
					int aliasTemplateId = appConfig.getInt( 10, moduleId, 43 );
					
					int aliasModuleId = appConfig.getInt( 10, moduleId, 44 );
					// Both alias ids must be non-zero; otherwise the break below falls through to
					// the document link after the switch.
					if( aliasTemplateId != 0 && aliasModuleId != 0 )
					{
						/*
						 * Prevents an infinite alias loop where an aliases document points back to itself.
						 */
	                    if(aliasTemplateId == 10 && aliasModuleId == moduleId){
	                        Toast.makeText(context, "Infinite Document Loop Not Advised...", Toast.LENGTH_LONG).show();
	                        return;
	                    }

	                    // The alias opens with retry count 0, so openPage runs the access check on
	                    // the target page.
	                    openPage(context, activity, aliasTemplateId, aliasModuleId, null, rootPosition, 0);
	                    return;
					}
                }
                break;

				// Type 100, like an alias with a zero id, skips to the generic document link
				// below.
				case 100:
				break;

                // Any type not listed, 4 included, throws and ends in the error toast.
                default:
                    throw new Exception();
			}
			
			// The link uses field 44 as an int id and fields 43 and 1 as text; the context is cast
			// to BaseActivity, which throws when it is another kind of context.
			int fileId = appConfig.getInt( 10, moduleId, 44 );
			String filePath = appConfig.getText( 10, moduleId, 43 );
			ActionLauncher.openDocumentLink(activity, (BaseActivity) context, rootPosition, fileId, 
					filePath, appConfig.getText( 10, moduleId, 1 ));
		}
		catch( Exception e )
		{
			Toast.makeText(context, "Error Loading Document", Toast.LENGTH_LONG).show();
			Logger.error(e.getMessage());
		}
	}
	
	/*
	 *  Checks for access to the page before attempting to load it, then loads it.
	 *  Redirects reopen the page with an increased retry count.
	 */
	public static void openPage( final Context context, ModuleActivity activity,
			int templateId, int moduleId, Object data, int rootPosition, int retryLoop )
	{
		try
		{
			// prevent attempting to load a page that they do not have access to
			if( retryLoop == 0 && !isPageAccessible(context, templateId, moduleId) )
			{
				// Access is checked only on the first attempt (retry count 0); redirects and
				// retries reach the target without a second check, and a denied page returns with
				// no message.
				return;
			}
			
			// give up after 15 retries
			if( retryLoop > 15 )
			{
				// Example: a redirect chain calls with counts 1, 2 and so on; count 15 still
				// loads, while count 16 returns here silently.
				return;
			}

			// The task keeps all arguments so that redirects, retries and the final showPage can
			// replay them.
			PageLoader pageLoader = new PageLoader( context,
					new PageLoadTask(context, activity, templateId, moduleId, data, rootPosition, retryLoop) 
				);
			
			pageLoader.load( templateId, moduleId );
		}
		catch( Exception e )
		{
			// Any exception from the access check or the loader is logged as a warning and shown
			// as a toast.
			Logger.warn( e.getMessage() );
			Toast.makeText(context, "Page is currently unavailable", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * Answers whether templateId may be opened: the seven listed templates always pass, and any
	 * other goes to AccessChecker with the module id. Example: templateId 19 returns true without
	 * an access lookup, while 20 depends on AccessChecker.hasAccess.
	 */
	public static boolean isPageAccessible(Context context, int templateId, int moduleId)
	{
		int[] pages = { 70, 125, 19, 71, 2, 240, 261 };
		
		/*
		 * Always allow these pages, no permissions required.
		 */
		
		for (int p : pages)
		{
			if (templateId == p)
			{
				return true;
			}
		}
		
		// do the access check
		return AccessChecker.hasAccess(context, templateId, moduleId);
	}
	
	/**
	 * Looks for fileName first in the app's display folder on disk, then asks the app config
	 * whether it knows the file; true from either counts as available.
	 */
	public static boolean isFileAvailable( Context context, String fileName )
	{
		Environment.getExternalStorageState();
		
		File folder = DisplayUtils.getFolder(context);
		File file = new File( folder, fileName );
		if(file.exists())
		{
			return true;
		}
		
		AppConfig appConfig = AppConfig.getInstance(context);
		return appConfig.hasFile( fileName );
	}
	
	/**
	 * Builds a blank layout with no header or footer, one column, zeroed ids and styles, and empty
	 * row, header and footer lists, so callers can iterate the lists without null checks. showPage
	 * uses it for page type 526.
	 */
	public static ModuleInfo newDefaultLayout()
	{
		ModuleInfo layout = new ModuleInfo();
		layout.themeId = 0;
		layout.headerStyle = 0;
		layout.footerStyle = 0;
		layout.hasHeader = false;
		layout.hasFooter = false;
		layout.columns = 1;
		layout.rows = new ArrayList<>();
		layout.backgroundColor = 0;
		layout.pageType = 0;
		layout.parentId = 0;
		layout.iconId = 0;
		layout.layoutMode = 0;
		layout.headerItems = new ArrayList<>();
		layout.footerItems = new ArrayList<>();
		return layout;
	}

	/**
	 * Turns the template's layout file into a ModuleInfo; returns null when the file is absent or
	 * unreadable, or when its text is not valid JSON, since that JSONException is only printed.
	 */
	public static ModuleInfo loadLayout( Context context, int templateId )
	{
		ModuleInfo template = null;
		
		try
		{
			JSONObject jsonTemplate = loadLayoutJson( context, templateId );
			if( jsonTemplate != null )
			{
				template = new ModuleInfo();
				template.parse( jsonTemplate );
			}
		}
		catch( JSONException ex)
		{
			ex.printStackTrace();
		}
		
		return template;
	}
	
	/**
	 * Reads the whole layout file for templateId as UTF-8 text, or returns null when it is missing
	 * or any read error occurs. Example: templateId 42 gives the name "42.elf"; Locale.ENGLISH
	 * keeps the digits ASCII whatever the device locale.
	 */
	public static String loadLayoutFile( Context context, int templateId )
	{
		String layout = null;
		
		try
		{
			String filename = String.format(Locale.ENGLISH, "%d.elf", templateId);
			File layoutFile = DisplayUtils.getFile( context, filename );

			if(layoutFile.exists())
			{
				FileInputStream stream = new FileInputStream(layoutFile);
				int length = stream.available();
				byte[] buffer = new byte[length];
				stream.read(buffer);
				stream.close();
				layout = new String( buffer, "UTF-8" );
			}
		} 
		catch( Exception e ) { /* suppressed */ }
		
		return layout;
	}

	/**
	 * Parses the layout text into JSON; a missing file gives null, while malformed text throws
	 * JSONException to the caller.
	 */
	public static JSONObject loadLayoutJson( Context context, int templateId )
			throws JSONException
	{
		JSONObject layout = null;

		String layoutString = loadLayoutFile( context, templateId );
		if( layoutString != null )
		{
			layout = new JSONObject( layoutString );
		}

		return layout;
	}
	
	/*
	 *  Shows the page for a template, chosen by the page type of its layout.
	 */
	static void showPage(Context context, ModuleActivity activity, int templateId, int moduleId, Object data, int rootPosition)
	{
		// Every route ends inside this try: a missing layout, a bad cast or any other thrown
		// exception is logged and shown as "Page is currently unavailable".
		try
		{
			// The visit is tracked before the layout is loaded, so it is counted even when showing
			// the page then fails.
			ContentTracker.track( context, templateId, moduleId );

			// Template 5 is a wrapper: the page shows the item AccessChecker finds for this
			// module, with that item's own template layout and module id, and remembers this
			// module as its parent.
			if (templateId == 5)
			{
				// If findItem returns null, the next line throws NullPointerException and the
				// catch shows the unavailable toast.
				ListItem listItem = AccessChecker.findItem(context, templateId, moduleId );

				ModuleInfo moduleInfo = loadLayout( context, listItem.getTemplateId() );
				SessionDetailPage moduleWrapper = new SessionDetailPage();
				moduleWrapper.setLayout( moduleInfo, listItem.getModuleId() );

				moduleWrapper.setPosition(rootPosition + 1);
				moduleWrapper.setParentModuleId(moduleId);
                activity.addPage(moduleWrapper, rootPosition, true);
            }
            else
            {
                // Any other template needs a layout file on the device; without it the thrown "No
                // Layout" exception ends in the unavailable toast.
                ModuleInfo moduleInfo = loadLayout(context, templateId);
                if (moduleInfo == null)
                {
                    throw new Exception("No Layout");
                }
				
				// layout mode 2 is shown with the default layout page
				if (moduleInfo.layoutMode == 2)
				{
					moduleInfo.pageType = 526;
				}
				
                // Most page cases follow one pattern: set the layout with this module id, place
                // the page one step after rootPosition, and add it to the activity.
                switch (moduleInfo.pageType)
                {
                
                case 100:
                {
                	TablePageFragment page = new TablePageFragment();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 101:
                {
                	ItemTablePage page = new ItemTablePage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 200:
                {
                	FilterableListPage page = new FilterableListPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 300:
                {
                	HtmlContentPage page = new HtmlContentPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 301:
                case 303:
                {
                	SessionDetailPage page = new SessionDetailPage();
                	page.setLayout(moduleInfo, moduleId);
                    page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                // Page type 400 opens a URL read from text field 2 of this module instead of
                // adding a page.
                case 400:
                    ActionLauncher.openUrl(context, AppConfig.getInstance(context).getText(templateId, moduleId, 2));
                    break;

                case 405:
                {
                	AppConfig conf = AppConfig.getInstance(context);
                    // The document link takes int field 180 and text fields 2 and 1; the cast
                    // throws when context is not a BaseActivity, and the catch turns that into the
                    // toast.
                    ActionLauncher.openDocumentLink(activity, (BaseActivity) context, rootPosition, 
                    		conf.getInt( templateId, moduleId, 180 ), 
                    		conf.getText( templateId, moduleId, 2 ), 
                    		conf.getText( templateId, moduleId, 1 ) );
                }
                break;

                case 500:
                {
                	WeatherPage page = new WeatherPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 501:
                {
                    FeedbackPage pag = new FeedbackPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    // Feedback gets the incoming item only when data is a ListItem; instanceof is
                    // already false for null.
                    if (data != null && data instanceof ListItem)
                    {
                    	pag.setItem((ListItem)data);
                    }
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 502:
                {
                	ArticleListPage page = new ArticleListPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 503:
                {
                	ScriptPage page = new ScriptPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 504:
                {
                	boolean openContact = false;
                	// Contact mode needs template 96 and a ListItem whose template is 86. Example:
                	// templateId 96 with a data item of module 7 and template 86 sends module 7
                	// and template 86 to the mapping activity; any other data sends this module
                	// and template.
                	if (data != null && data instanceof ListItem && templateId != 131)
                	{
                		ListItem listItem = (ListItem)data;
                		openContact = templateId == 96 && 
                				listItem.getTemplateId() == 86;
                	}
                	if (openContact)
                	{
                		ListItem listItem = (ListItem)data;
                		Bundle bundle = new Bundle();
    					bundle.putInt("moduleId", listItem.getModuleId() );
    					bundle.putInt("templateId", listItem.getTemplateId() );
    					Intent intent = new Intent(context, 
    							activity.hasTabletLayout() ? TabletMappingActivity.class : PhoneMappingActivity.class );
    					intent.putExtras(bundle);
    					context.startActivity(intent);			
                	}
                	else
                	{
                		Bundle bundle = new Bundle();
    					bundle.putInt("moduleId", moduleId);
    					bundle.putInt("templateId", templateId );
    					Intent intent = new Intent(context, 
    							activity.hasTabletLayout() ? TabletMappingActivity.class : PhoneMappingActivity.class );
    					intent.putExtras(bundle);
    					context.startActivity(intent);			
                	}
                }
                break;

                case 505:
                {
                	// Document modules are routed through openDocument, which handles its own
                	// errors and toasts.
                	openDocument( context, activity, moduleId, rootPosition);
                }
                break;

                case 506:
                {
                	ServerContentPage page = new ServerContentPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 509:
                {
                	SessionDetailPage page = new SessionDetailPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 510:
                {
                	SessionDetailPage page = new SessionDetailPage();
                	page.setLayout( moduleInfo, moduleId );
                	page.setPosition(rootPosition + 1);
                    activity.addPage(page, rootPosition, true);
                }
                break;

                case 511:
                {
                    EventsPage pag = new EventsPage();
                    pag.setLayout( moduleInfo, moduleId );
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 512:
                {
                	AlertsPage childPage = new AlertsPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	// The module id is also set directly on the page, besides through setLayout.
                	childPage.setModuleId(moduleId);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                case 513:
                {
                	DataPageFragment pag = new DataPageFragment();
                    pag.setLayout( moduleInfo, moduleId );
                	activity.addPage( pag, rootPosition, true );
                }
                break;

               	case 514:
                {
                	SessionsPageFragment childPage = new SessionsPageFragment();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setModuleId(moduleId);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                case 515:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout(moduleInfo, moduleId);
                    pag.setPosition(rootPosition + 1);
                    activity.addPage(pag, rootPosition, true);
                }
                break;

                case 516:
                    // Page type 516 opens a URL from text field 3, unlike type 400, which uses
                    // field 2.
                    ActionLauncher.openUrl(context, AppConfig.getInstance(context).getText(templateId, moduleId, 3));
                    break;

                case 517:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 518:
                {
            		// Page type 518 shows the module as an item dialog instead of adding a page.
            		ItemDialog dialog = new ItemDialog(context, activity, new ListItem(moduleId, templateId));
            		dialog.show();
                }
                break;

                case 519:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

               	case 520:
                {
                	WebPage childPage = new WebPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

               	case 521:
                {
                	MenuPage childPage = new MenuPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                case 522:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 523:
                {
                	// Interactive sessions run in their own activity, given the module and
                	// template ids as extras.
                	Bundle bundle = new Bundle();
                	bundle.putInt("moduleId", moduleId);
                	bundle.putInt("templateId", templateId );
                	Intent intent = new Intent(context, 
                			InteractiveSessionActivity.class);
                	intent.putExtras(bundle);
                	context.startActivity(intent);	
                }
                break;

                case 524:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 526:
                {
                	// The loaded layout is not passed on; the page gets the blank default layout
                	// with module id 0.
                	ModuleInfo defaultLayout = newDefaultLayout();
                	PageInfo pag = new PageInfo();
                	pag.setLayout( defaultLayout, 0 );
                	// The routed module is the item the page shows.
                	pag.setItem( new ListItem( moduleId, templateId ) );
                	pag.setPosition(rootPosition + 1);
                	activity.addPage( pag, rootPosition, true );
                }
                break;

                case 527:
                {
                	// Page type 527 forwards to another page named by text fields 131 and 132 of
                	// this module: the first is the template id, the second the module id.
                	ListItem listItem = new ListItem(moduleId, templateId);
                	String pageTypeString = AppConfig.getInstance(context).getText(listItem, 131);
                	String pageCompId = AppConfig.getInstance(context).getText(listItem, 132);
                	if(TextUtils.isEmpty(pageCompId) || TextUtils.isEmpty(pageTypeString))
                	{
                		// An empty field stops here without any message.
                		return;
                	}
                	
                	try
                	{
                		// Example: fields "300" and "12" open template 300, module 12, with the
                		// same data; retry count 0 means the target's access is checked again.
                		openPage(context, activity, Integer.parseInt(pageTypeString), Integer.parseInt(pageCompId), 
                				data, rootPosition, 0);
                		
                	}
                	catch(NumberFormatException e)
                	{
                		// Non-numeric text is only logged, so the user sees nothing happen.
                		Logger.warn(e.getMessage());
                	}
                }
                break;                

                case 528:
                {
                	SessionDetailPage childPage = new SessionDetailPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	// As with types 512 and 514, the module id is also set directly.
                	childPage.setModuleId(moduleId);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                case 529:
                {
                	SessionListPage childPage = new SessionListPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	activity.addPage(childPage, rootPosition, true);
                }
                break;

               	case 530:
                {
                	SessionDetailPage childPage = new SessionDetailPage();
                                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                case 531:
                {
                    SessionDetailPage pag = new SessionDetailPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 600:
                {
                    GoPackPage pag = new GoPackPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 601:
                {
                    TeamRiskPage pag = new TeamRiskPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

                case 602:
                {
                    CrisisPage pag = new CrisisPage();
                    pag.setLayout( moduleInfo, moduleId );
                    pag.setPosition(rootPosition + 1);
                    activity.addPage( pag, rootPosition, true );
                }
                break;

               	case 603:
                {
                	SessionDetailPage childPage = new SessionDetailPage();
                	childPage.setLayout( moduleInfo, moduleId );
                	childPage.setPosition(rootPosition + 1);
                	activity.addPage(childPage, rootPosition, true);
                }
               	break;

                // Unknown page types give a toast and add nothing.
                default:
                    Toast.makeText(context, "Page Unavailable", Toast.LENGTH_LONG).show();
                    break;
                }
            }
		}
		catch( Exception ex)
		{
			Logger.error(ex.getMessage());
			Toast.makeText(context, "Page is currently unavailable", Toast.LENGTH_LONG).show();
		}
	}

}
