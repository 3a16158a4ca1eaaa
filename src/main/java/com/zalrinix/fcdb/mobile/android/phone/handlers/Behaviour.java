package com.zalrinix.fcdb.mobile.android.phone.handlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import app.http.AppUtils;
import app.style.StyleFactory;
import logging.Logger;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Runs the behaviour strings of screen widgets: commands separated by "#", each
 * name{arg1,arg2,...}. Commands: fireRequest{requestId,fields,mode}, show{key}, hide{key},
 * loadScreen{screenId,screenName}.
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
			command = command.trim();
			if (command.length() == 0) {
				continue;
			}
			int open = command.indexOf('{');
			String name = open == -1 ? command : command.substring(0, open).trim();
			String args = open == -1 ? "" : command.substring(open + 1);
			String[] arg = arguments(args);

			if ("fireRequest".equals(name)) {
				fireRequest(args, activity);
			} else if ("show".equals(name)) {
				findView(arg[0], activity).setVisibility(View.VISIBLE);
			} else if ("hide".equals(name)) {
				findView(arg[0], activity).setVisibility(View.GONE);
			} else if ("loadScreen".equals(name)) {
				AppUtils.loadScreen(arg[0], activity, arg.length > 1 ? arg[1] : "");
			} else {
				Logger.log("Unknown behaviour " + name);
			}
		}
	}

	/**
	 * Posts a request. request is the text after "fireRequest{": the request id, the keys of the
	 * views whose text goes into the request data ("|"-separated, blank for none) and the mode
	 * ("P"), e.g. "RRUPS61, ,P}". A view that is an input is posted under its field name.
	 */
	public void fireRequest(String request, BaseActivity activity) throws Exception {
		String[] arg = arguments(request);

		if (arg.length > 1) {
			for (String key : arg[1].split("\\|")) {
				key = key.trim();
				if (key.length() == 0) {
					continue;
				}
				View view = findView(key, activity);
				String field = key;

				if (view.getTag() instanceof HashMap && !AppUtils.isBlank((String) ((HashMap) view.getTag()).get("fldname"))) {
					field = (String) ((HashMap) view.getTag()).get("fldname");
				}
				activity.getRequestData().put(field, ((TextView) view).getText().toString());
			}
		}
		AppUtils.startRequest(arg[0], context, activity);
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
