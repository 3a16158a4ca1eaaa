package app.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.config.ResourceIds;
import app.http.AppUtils;
import app.parser.ConfigParser;
import logging.Logger;
import state.AppState;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Receives the answer of a RequestTask. On the main thread, an XML screen document is drawn into
 * the activity's screen layout by a ResponseHandler; a header carrying a session id (the login
 * answer) starts the session first.
 */
public class RequestCallback
{
	private Context context;
	private BaseActivity activity;
	private boolean clearOnDone;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param clearOnDone
	 *            Whether the page variables are cleared when the screen is cleared (see
	 *            ResponseHandler).
	 */
	public RequestCallback(Context context, BaseActivity activity, Object unknown, String mode, boolean clearOnDone)
	{
		this.context = context;
		this.activity = activity;
		this.clearOnDone = clearOnDone;
	}

	/**
	 * Called on the RequestTask's thread with what HttpWorker.postRequest returned.
	 */
	public void onResponse(final Object response)
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!(response instanceof String))
				{
					// No XML answer: the loading dialog goes, and with no answer at all the user is told.
					activity.getProgressDialog().dismiss();
					if (response == null)
					{
						Toast.makeText(context, context.getResources().getString(ResourceIds.getNullResponseMessage(context)), Toast.LENGTH_LONG).show();
					}
					return;
				}
				try
				{
					Document document = AppUtils.parseXml((String) response);
					startSession(document);
					AppState appState = AppState.getInstance();
					ResponseHandler handler = new ResponseHandler(context, appState.screenDimensions, (ViewGroup) activity.getScreenLayout(), appState.styleFactory, activity, clearOnDone);
					handler.processNodes(new ConfigParser(activity).parse(document));
				}
				catch (Exception e)
				{
					Logger.log(Log.getStackTraceString(e));
					activity.getProgressDialog().dismiss();
				}
			}
		});
	}

	/**
	 * The login answer's header carries the new session id (attribute sid); it is sent with every
	 * later request, as the session parameter and as the JSESSIONID cookie. A header with se="Y"
	 * (session expired: the server answered with the login screen) keeps the request just sent,
	 * which the next login answer (actid D) replays through ResponseHandler.
	 */
	private void startSession(Document document)
	{
		AppState appState = AppState.getInstance();
		NodeList headers = document.getElementsByTagName("H");
		for (int i = 0; i < headers.getLength(); i++)
		{
			Element header = (Element) headers.item(i);
			String sid = header.getAttribute("sid");
			if (!AppUtils.isBlank(sid))
			{
				appState.sessionId = sid;
				appState.jsessionId = sid;
			}
			if ("Y".equals(header.getAttribute("se")))
			{
				appState.requestData = new Hashtable<String, Object>(appState.lastRequestData);
				appState.replayRequest = true;
			}
		}
	}
}
