package app.rms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import logging.Logger;
import app.security.CertificateStore;
import remote.RmsClient;
import remote.VersionDatabase;
import settings.RmsSettings;
import status.StatusReporter;

/**
 * 
 * This requests RMS updates from the server and hands the response over to
 * the settings.
 * 
 */

public class RmsUpdateManager
{

	/*
	 * Reports the status codes of the update.
	 */

	private StatusReporter status;
	
	private RmsSettings settings;
	private String version;
	private Context context;
	private String sendFlag;
	private DeviceInfo deviceInfo;

	public RmsUpdateManager(Context context, int certificateRaw, String certificatePass, String certificateType, String sendFlag)
	{
		this.context = context;
		this.settings = new RmsSettings(context);
		this.status = new StatusReporter(context);
		this.deviceInfo = new DeviceInfo(context);
		// These fields are static, so each new manager replaces the certificate settings for every
		// user of CertificateStore.
		CertificateStore.certificateRaw = certificateRaw;
		CertificateStore.certificatePass = certificatePass;
		CertificateStore.certificateType = certificateType;
		this.sendFlag = sendFlag; 
		
	}

	/**
	 * Returns the version number. This is stored in the db, but in case it was
	 * not available, it can be set in the properties. 
	 * 
	 * @param context
	 *            The context under which this needs to be executed
	 */
	public String getVersion(Context context)
	{
		VersionDatabase vd = new VersionDatabase(context);
		vd.open();
		String storedVersion = vd.readVersion();
		vd.close();

		/*
		 * If no version was found, pick it up from the property file.
		 */
		try
		{
			
			// readVersion yields "NOVERSIONFOUND" when nothing is stored. Any exception here, such
			// as a null stored version, is swallowed, and the previous value of version is
			// returned, which is null on the first call.
			if (storedVersion.equalsIgnoreCase("NOVERSIONFOUND"))
			{
				Logger.log("NO version found in DB.fetching from custom properties");
				version = CertificateStore.getProperty("PARAM.VALUE.RMSVERSION", context);
				Logger.log("l_Version:" + version);
			} else
			{
				version = storedVersion;
				Logger.log("got version from db:" + version);
			}
		} 
		catch (Exception e1)
		{
			
		}

		return version;
	}

	/**
	 * Run the connection (on a separate thread) and parse the results.
	 * 
	 * @param context
	 *            The context you're currently running in.
	 * @param requestType
	 *            The type of request that you'll be executing.
	 */
	public void requestUpdate(final Context context, final String requestType)
	{
		// Six name=value pairs joined by "&", as in "a=1&b=2&…". Values are concatenated without
		// encoding. getVersion opens the database on the calling thread.
		final String params = CertificateStore.getProperty("PARAM.NAME.RMSIDREQUEST", context) + "="
					+ CertificateStore.getProperty("PARAM.VALUE.RMSIDREQUEST1", context) + "&"
					+ CertificateStore.getProperty("PARAM.NAME.IDUSERAGENT", context) + "="
					+ CertificateStore.getProperty("PARAM.VALUE.IDUSERAGENT", context) + "&"
					+ CertificateStore.getProperty("PARAM.NAME.RMSIDDEVICE", context) + "="
					+ deviceInfo.getDeviceId() + "&"
					+ CertificateStore.getProperty("PARAM.NAME.RMSVERSION", context) + "="
					+ getVersion(context) + "&"
					+ CertificateStore.getProperty("PARAM.NAME.PIXELDENSITY", context) + "="
					+ deviceInfo.getPixelDensity(context) + "&"
					+ CertificateStore.getProperty("PARAM.NAME.RMSIDENTITY", context) + "="
					+ CertificateStore.getProperty("PARAM.VALUE.RMSIDENTITY", context);

			
		Logger.log("l_params" + params);
		
		Thread tempThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				RmsClient rmsClient = new RmsClient();
				// The fetch runs off the caller's thread. handleMessage is called directly below,
				// so the handler code also runs on this worker thread, not on the handler's
				// looper.
				Object update = rmsClient.fetch(params, context, requestType);  
				Message tempMessage = handler.obtainMessage();
				// Only ICRMS turns a null result into report 902. For other types a null result is
				// passed on as is.
				if(update == null && requestType.equalsIgnoreCase("ICRMS")){
					tempMessage.obj = null;
					status.report(902);
				}else{
					tempMessage.obj = update;
				}
				
				handler.handleMessage(tempMessage);
			}
		});
		tempThread.start(); // and off we go
		// The priority is raised only after start, so the thread may already be running.
		tempThread.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Start off with the desicion making to figure out which type of request it
	 * is, and then call the appropriate functions to do this (or not).
	 * 
	 * 
	 * @param requestType
	 *            The request you're going to execute.
	 */
	public void startUpdate(String requestType)
	{
		try{
		// ILRMS, and ICRMS with sendFlag "Y", only report a status and send nothing. IVRMS
		// requests without a status. Any other type, including ICRMS with another flag, reports 3
		// and then requests. Exceptions, such as a null requestType, are swallowed.
		if (requestType.equalsIgnoreCase("ILRMS"))
		{
			status.report(8);
		} else if (requestType.equalsIgnoreCase("IVRMS"))
		{
			requestUpdate(context, requestType);
		} else if (requestType.equalsIgnoreCase("ICRMS") && sendFlag.equalsIgnoreCase("Y"))
		{
			status.report(2);
		} else
		{
			status.report(3);
			requestUpdate(context, requestType);
		}
		}catch(Exception e){
			
		}
	}

	/**
	 * Hands the response over to the settings or reports the connection error.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			try
			{
				// Fixed strings from the client mark failures and map to 887, 889 and 888.
				// Anything else is handed to the settings as text; no answer reports 80.
				if ("connectionfailed".equals(message.obj))
				{
					status.report(887);
				} else if ("certificateexpired".equals(message.obj))
				{
					status.report(889);
				}
				else if ("httpConnection".equals(message.obj))
				{
					status.report(888);
				} else
				{
					if (message.obj != null)
					{
						settings.parseResponse(message.obj.toString());
						
					} else
					{
						status.report(80);
					}
				}
			}
			catch(Exception e)
			{
				
			}

		}
	};

}
