package app.render;

import android.content.Context;

import app.http.AppUtils;
import app.http.HttpWorker;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Posts the activity's request data (with its fldRequestId) off the main thread and hands the
 * server's answer to the callback.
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
		String params = AppUtils.buildQueryString(activity.getRequestData());
		Object response = new HttpWorker().postRequest(params, context);
		callback.onResponse(response);
	}
}
