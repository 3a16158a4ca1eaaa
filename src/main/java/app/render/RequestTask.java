package app.render;

import android.content.Context;

import java.util.Hashtable;

import app.http.AppUtils;
import app.http.HttpWorker;
import state.AppState;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Posts the activity's request data (with its fldRequestId) off the main thread and hands the
 * server's answer to the callback. The data sent is kept as AppState.lastRequestData, which
 * AppUtils.refreshRequest replays.
 */
public class RequestTask extends Thread
{
	private Context context;
	private BaseActivity activity;
	private RequestCallback callback;

	public RequestTask(Context context, Object unknown, BaseActivity activity, String mode, RequestCallback callback)
	{
		this.context = context;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		AppState.getInstance().lastRequestData = new Hashtable<String, Object>(activity.getRequestData());
		String params = AppUtils.buildQueryString(activity.getRequestData());
		Object response = new HttpWorker().postRequest(params, context);
		callback.onResponse(response);
	}
}
