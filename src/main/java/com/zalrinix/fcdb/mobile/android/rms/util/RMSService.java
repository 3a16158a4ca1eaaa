package com.zalrinix.fcdb.mobile.android.rms.util;

import android.content.Context;
import android.content.Intent;

import app.http.AppUtils;
import app.rms.RmsUpdateManager;
import logging.Logger;

/**
 * Entry point of the RMS resource update and of the first screen after the splash. The RMS and
 * transaction server addresses come from the configuration (PARAM.VALUE.RMSSERVERURL,
 * PARAM.VALUE.FCDBURL), which the RMS client and the request code read themselves.
 */
public class RMSService
{

	/** Screen id of the login screen, the first screen after the splash. */
	private static final String FIRST_SCREEN = "RRLGN00";

	private Context context;

	private RMSService(Context context)
	{
		this.context = context;
	}

	public static RMSService getService(Context context, String fcdbUrl, String rmsServerUrl)
	{
		return new RMSService(context);
	}

	/**
	 * Runs the RMS update of the given type: "ILRMS" (legal policies), "IVRMS" (resource version
	 * check and update) or "ICRMS".
	 */
	public void start(String requestType)
	{
		// No client certificate: the RMS server is reached at the configured URL. Send flag "N":
		// an ICRMS request is sent, not skipped.
		RmsUpdateManager manager = new RmsUpdateManager(context, 0, null, null, "N");
		manager.startUpdate(requestType);
	}

	/**
	 * Opens the login screen in its configured activity, passing on the intent's extras
	 * (USER_TYPE, LANG_TYPE, ENTITY_TYPE).
	 */
	public void launch(Intent intent)
	{
		intent.setClassName(context, AppUtils.getActivityScreen(FIRST_SCREEN, context));
		intent.putExtra("SCREEN_ID", FIRST_SCREEN);
		context.startActivity(intent);
	}

	/**
	 * After login: checks the RMS resources again for the user type in the intent's USER_TYPE.
	 */
	public void startRequest(Intent intent)
	{
		Logger.log("RMS check for user type " + intent.getStringExtra("USER_TYPE"));
		start("ICRMS");
	}

}
