package app.render;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import logging.Logger;
import state.AppState;
import app.style.StyleFactory;
import app.http.AppUtils;

import com.zalrinix.fcdb.mobile.android.phone.application.AnimatedActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.rms.util.RMSService;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * 			This will handle the response from the web server
 */
public class ResponseHandler extends Handler
{
	/**
	 * processNodes dereferences activity at once, so only constructors that take an activity can
	 * be used with it.
	 */
	private Context context;
	private Dialog progressDialog;
	private String actionId;
	private int[] screenDimensions;
	private ViewGroup container;
	private BaseActivity activity = null;
	private StyleFactory styleFactory;
	/**
	 * By default page variables are cleared and the page is restored, unless a longer constructor
	 * passes false.
	 */
	private Boolean clearOnDone = true;
	/**
	 * This is never reset. Once a header has been processed, every later call on this handler also
	 * restores the page.
	 */
	private boolean sawHeader = false;
	private Boolean autoRestore = true;
	private AppState session = AppState.getInstance();
	

	/**
	 * Variation allowing a Boolean to be passed in to let me know if I should
	 * restore the page once the nodes are drawn.
	 * 
	 * @param container
	 *            This is where I will be working on the view(s) that I will be
	 *            drawing.
	 * @param screenDimensions
	 *            The screen's width and height
	 * @param context
	 *            This is who I am working for and from.
	 * @param styleFactory
	 *            The style factory handed to the elements that are drawn.
	 * @param activity
	 *            The current activity.
	 * @param clearOnDone
	 *            Whether the page variables are cleared when the screen is
	 *            cleared.
	 * @param autoRestore
	 *            Whether the page is restored once the nodes are drawn.
	 */
	public ResponseHandler(Context context, int[] screenDimensions, ViewGroup container, StyleFactory styleFactory, BaseActivity activity, Boolean clearOnDone, Boolean autoRestore)
	{
		this(context, screenDimensions, container, styleFactory, activity, clearOnDone);

		this.autoRestore = autoRestore;
	}

	/**
	 * Variation allowing a Boolean to be passed in to let me know if I should
	 * clear the page variables or not.
	 * 
	 * @param container
	 *            This is where I will be working on the view(s) that I will be
	 *            drawing.
	 * @param screenDimensions
	 *            The screen's width and height
	 * @param context
	 *            This is who I am working for and from.
	 * @param styleFactory
	 *            The style factory handed to the elements that are drawn.
	 * @param activity
	 *            The current activity.
	 * 
	 * @param clearOnDone
	 *            Whether the page variables are cleared when the screen is
	 *            cleared.
	 */
	public ResponseHandler(Context context, int[] screenDimensions, ViewGroup container, StyleFactory styleFactory, BaseActivity activity, Boolean clearOnDone)
	{
		this(context, screenDimensions, container, styleFactory, activity);

		this.clearOnDone = clearOnDone;
	}

	/**
	 * Variation taking a dialog that is dismissed once the nodes are processed.
	 * 
	 * @param container
	 *            This is where I will be working on the view(s) that I will be
	 *            drawing.
	 * @param screenDimensions
	 *            The screen's width and height
	 * @param context
	 *            This is who I am working for and from.
	 * @param styleFactory
	 *            The style factory handed to the elements that are drawn.
	 * @param activity
	 *            The current activity.
	 * @param progressDialog
	 *            A dialog to dismiss once the nodes are processed.
	 */
	public ResponseHandler(Context context, int[] screenDimensions, ViewGroup container, StyleFactory styleFactory, BaseActivity activity, Dialog progressDialog)
	{
		this(context, screenDimensions, container, styleFactory);

		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	/**
	 * Allow you to pass in the current activity.
	 * 
	 * @param container
	 *            This is where I will be working on the view(s) that I will be
	 *            drawing.
	 * @param screenDimensions
	 *            The screen's width and height
	 * @param context
	 *            This is who I am working for and from.
	 * @param styleFactory
	 *            The style factory handed to the elements that are drawn.
	 * @param activity
	 *            The current activity.
	 */
	public ResponseHandler(Context context, int[] screenDimensions, ViewGroup container, StyleFactory styleFactory, BaseActivity activity)
	{
		this(context, screenDimensions, container, styleFactory);

		this.activity = activity;
	}

	/**
	 * This is the default fall back position to most of the others. It's the
	 * basic thing you'll know you want.
	 * 
	 * @param container
	 *            This is where I will be working on the view(s) that I will be
	 *            drawing.
	 * @param screenDimensions
	 *            The screen's width and height
	 * @param context
	 *            This is who I am working for and from.
	 * @param styleFactory
	 *            The style factory handed to the elements that are drawn.
	 */
	public ResponseHandler(Context context, int[] screenDimensions, ViewGroup container, StyleFactory styleFactory)
	{
		this.context = context;
		this.screenDimensions = screenDimensions;
		this.container = container;
		this.styleFactory = styleFactory;
	}

	
	/**
	 * Use the nodes to draw to the page.
	 * 
	 * @param xmlObjectArray
	 */
	public void processNodes(ArrayList xmlObjectArray)
	{

	
		/*
		 * Close the progress dialog if it's showing
		 */
		Dialog pdialog = activity.getProgressDialog();
	
		// Nodes are handled in order. An "H" node clears the screen before the nodes after it are
		// drawn.
		for (int i = 0; i < xmlObjectArray.size(); i++)
		{
			Node nodeObject = (Node) xmlObjectArray.get(i);
			if (nodeObject.getNodeName().equals("H"))
			{
				sawHeader = true;
				/*
				 * Get the action Type for the server Response
				 */
				if (nodeObject.getAttributes().getNamedItem("actid") != null)
				{	
					/*
					 * We need to fetch the action Type from the H
					 */
					actionId = nodeObject.getAttributes().getNamedItem("actid").getNodeValue();
					
					/*
					 * We will set some session parameters when the action is D.
					 */
					if(actionId.equalsIgnoreCase("D")){
						
						// With actid "D", the fn, ls, lf and tz attributes must all be present. A
						// missing one makes getNamedItem return null, and processNodes throws.
						if(!AppUtils.isBlank(nodeObject.getAttributes().getNamedItem("fn").getNodeValue())){
							session.fullName = nodeObject.getAttributes().getNamedItem("fn").getNodeValue();
						}
						if(!AppUtils.isBlank(nodeObject.getAttributes().getNamedItem("ls").getNodeValue())){
							session.lastSuccess = nodeObject.getAttributes().getNamedItem("ls").getNodeValue();
						}
						if(!AppUtils.isBlank(nodeObject.getAttributes().getNamedItem("lf").getNodeValue())){
							session.lastFailure = nodeObject.getAttributes().getNamedItem("lf").getNodeValue();
						}
						if(!AppUtils.isBlank(nodeObject.getAttributes().getNamedItem("tz").getNodeValue())){
							session.timeZone = nodeObject.getAttributes().getNamedItem("tz").getNodeValue();
						}
						
						if(nodeObject.getAttributes().getNamedItem("ut") != null){	
							if(!AppUtils.isBlank(nodeObject.getAttributes().getNamedItem("ut").getNodeValue())){
								session.userType = nodeObject.getAttributes().getNamedItem("ut").getNodeValue();
							}
							
							// The user type is sent to the RMS service, under the extra
							// "USER_TYPE", only when ut is present. A blank ut keeps the earlier
							// session.userType.
							final Intent rmsIntent = new Intent();
							
							rmsIntent.putExtra("USER_TYPE", session.userType );
							
							RMSService rmsService = RMSService.getService(activity, AppUtils.getParam("PARAM.VALUE.FCDBURL",activity),AppUtils.getParam("PARAM.VALUE.RMSSERVERURL",activity));
							
							rmsService.startRequest(rmsIntent);
							
						}
					}
					
				}
			
				// A t value other than 0 or empty without an error stops the
				// processing, otherwise the screen is cleared.
				if (!nodeObject.getAttributes().getNamedItem("t").getNodeValue().equals("0") && !nodeObject.getAttributes().getNamedItem("t").getNodeValue().equals("") && !nodeObject.getAttributes().getNamedItem("er").getNodeValue().equals("true"))
				{
					break;
				}
				// Clear out the screen
				container.removeAllViews();
				// The map is cleared in place and then set back on the activity.
				if (clearOnDone)
				{
					Hashtable pageVariables = activity.getPageVariables();
					pageVariables.clear();
					activity.setPageVariables(pageVariables);
					AppUtils.clearSessionData(activity);
				}
				// The header itself is never drawn.
				continue;
			}
			try
			{
				// A node that fails to build is logged and skipped, and the nodes after it are
				// still drawn.
				MleapDataTypeAbstract tempObject = AppUtils.createDataType(nodeObject.getNodeName(), context);
				tempObject.createObject(container, nodeObject, screenDimensions, styleFactory, activity);

				View tempView = tempObject.getView();
				if (tempView != null)
				{
					// Views that createObject already attached are not added again, because
					// addView throws for a view that has a parent.
					if (tempView.getParent() == null)
					{
						container.addView(tempView);
					}
				}

			}
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));

			}
		}

		// If there was a header and auto restore is on, restore the page
		// back to how it was.
		if (sawHeader && autoRestore)
		{

			try
			{
				PageRestorer pR = new PageRestorer();
				// A failed restore is logged and does not stop the dialogs from being dismissed.
				pR.restoreState(activity, context, screenDimensions, styleFactory, container);

				
			}
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));
			}

		}

		// Both the activity's progress dialog and the one passed in are dismissed.
		if (pdialog != null)
		{
			pdialog.dismiss();
		}

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		// actionId keeps its value across calls on this handler, so a later response without actid
		// still takes the "D" path.
		if (!AppUtils.isBlank(actionId) && actionId.equalsIgnoreCase("D"))
		{

			// Skip forwarding for this request id
			if (!("RROGN02".equals(activity.getPageVariables().get("fldRequestId"))))
			{
				try
				{
				
					// Either open the screen for the action or replay the stored request
					if(!session.replayRequest){
						
						// The screen class name comes from AppUtils.getActivityScreen. An unknown
						// name is logged and nothing opens. The activity must be an
						// AnimatedActivity.
						Class thePage = Class.forName(AppUtils.getActivityScreen(actionId, context));

						Intent intent = new Intent(context, thePage);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((AnimatedActivity) activity).startActivityAnimated(intent, context);
					}else{
						
						// The pending data moves to lastRequestData and the flag is cleared before
						// the refresh, so the next "D" response opens the screen instead.
						session.lastRequestData= new Hashtable<String, Object>(session.requestData); 
						session.requestData = new Hashtable<String, Object>();
						session.replayRequest = false;
						AppUtils.refreshRequest(context, activity);
					}
					
				}catch (ClassNotFoundException e){
					Logger.log(Log.getStackTraceString(e));
			
				}
			}

		}
		// This is only a hint to the runtime.
		System.gc();

	}

	/**
	 * This'll load up the handler to process the nodes through processNodes
	 */
	@Override
	public void handleMessage(Message message)
	{
		// message.obj must be an ArrayList of DOM Nodes.
		processNodes((ArrayList) message.obj);
	}

}
