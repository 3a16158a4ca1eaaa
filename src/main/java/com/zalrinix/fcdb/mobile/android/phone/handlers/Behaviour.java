package com.zalrinix.fcdb.mobile.android.phone.handlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.http.AppUtils;
import app.http.HttpWorker;
import app.style.StyleFactory;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Runs the behaviour strings of screen widgets: commands separated by "#", each
 * name{arg1,arg2,...}. Commands: fireRequest{requestId,fields,mode}, show{key}, hide{key},
 * loadScreen{screenId,screenName}, loadFriends{requestId}.
 */
public class Behaviour {
	private Context context;
	private ViewGroup container;

	/**
	 * @param container
	 *            the layout the widgets were drawn in; views are looked up there first.
	 */
	public Behaviour(Context context, int[] screenDimensions, StyleFactory styles, ViewGroup container) {
		this.context = context;
		this.container = container;
	}

	public void loadBehaviour(String behaviour, BaseActivity activity) throws Exception {
		for (String command : behaviour.split("#")) {
			int open = command.indexOf('{');
			String name = command.substring(0, open).trim();
			String args = command.substring(open + 1);
			String[] arg = arguments(args);

			if ("fireRequest".equals(name)) {
				fireRequest(args, activity);
			} else if ("show".equals(name)) {
				findView(arg[0], activity).setVisibility(View.VISIBLE);
			} else if ("hide".equals(name)) {
				findView(arg[0], activity).setVisibility(View.GONE);
			} else if ("loadScreen".equals(name)) {
				AppUtils.loadScreen(arg[0], activity, arg.length > 1 ? arg[1] : "");
			} else if ("loadFriends".equals(name)) {
				loadFriends(arg[0], activity);
			}
		}
	}

	/**
	 * Posts a request. request is the text after "fireRequest{": the request id, then the fields
	 * and the mode, e.g. "RRUPS61, ,P}". The inputs' fields are already in the request data.
	 */
	public void fireRequest(String request, BaseActivity activity) throws Exception {
		AppUtils.startRequest(arguments(request)[0], context, activity);
	}

	/**
	 * Asks the social server for the friends off the main thread, then fills the friends list with
	 * the answer (AppUtils.loadFriends).
	 */
	private void loadFriends(final String requestId, final BaseActivity activity) {
		new Thread() {
			public void run() {
				final Object answer = new HttpWorker().postSocialRequest(
						AppUtils.getParam("PARAM.NAME.REQUESTID", context) + "=" + requestId, context, true);

				activity.runOnUiThread(new Runnable() {
					public void run() {
						AppUtils.loadFriends(String.valueOf(answer), activity);
					}
				});
			}
		}.start();
	}

	/**
	 * The comma-separated arguments, trimmed, without the closing "}".
	 */
	private static String[] arguments(String args) {
		args = args.trim();
		if (args.endsWith("}")) {
			args = args.substring(0, args.length() - 1);
		}
		String[] arg = args.split(",", -1);

		for (int i = 0; i < arg.length; i++) {
			arg[i] = arg[i].trim();
		}
		return arg;
	}

	/**
	 * The view registered under the key: in the container, else wherever AppUtils.findViewByKey
	 * finds it.
	 */
	private View findView(String key, BaseActivity activity) {
		Integer id = (Integer) activity.getViewIds().get(key);
		View view = (id != null && container != null) ? container.findViewById(id.intValue()) : null;

		if (view == null) {
			view = AppUtils.findViewByKey(key, activity);
		}
		return view;
	}
}
