package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.w3c.dom.Node;

import app.http.AppUtils;
import app.style.CssAttributes;
import app.style.StyleFactory;
import logging.Logger;
import state.AppState;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;

/**
 * Base of the screen widgets. A widget is built from one node of a screen document (see the
 * attributes below); its view carries a HashMap tag whose "MleapDataType" entry is the widget.
 * Subclasses are created by AppUtils.createDataType and need a public no-argument constructor.
 */
public abstract class MleapDataTypeAbstract {

	/** Width in px (attribute w, a factor of the screen width, else the CSS width; 0 = wrap). */
	public int width;

	protected int height;
	protected View view;
	protected String key;
	protected String type = "";
	protected String value = "";
	protected String behaviour = "";
	protected String[] valueList;
	protected String[] itemList;
	protected HashMap attachmentList;
	protected CssAttributes css;
	protected Context context;
	protected BaseActivity activity;
	protected ViewGroup container;
	protected int[] screenDimensions;
	protected StyleFactory styles;

	/**
	 * Builds the widget's view from its node. The view is not added to the container; when the
	 * container is a RelativeLayout it is placed below the container's last child.
	 */
	public Object createObject(ViewGroup container, Node node, int[] screenDimensions, StyleFactory styles,
			BaseActivity activity) {
		this.container = container;
		this.screenDimensions = screenDimensions;
		this.styles = styles;
		this.activity = activity;
		this.context = activity;
		key = attribute(node, "id");
		css = styles.getStyle(attribute(node, "c"));
		readValues(node);
		view = buildView(node);

		HashMap tag = view.getTag() instanceof HashMap ? (HashMap) view.getTag() : new HashMap();

		tag.put("MleapDataType", this);
		view.setTag(tag);
		placeView();
		showValue();
		return this;
	}

	/**
	 * Builds the view of the widget; called once per createObject, after readValues.
	 */
	protected abstract View buildView(Node node);

	/**
	 * Width used when neither w nor the CSS class gives one.
	 */
	protected int defaultWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Shows the widget's value; text widgets show it as their text.
	 */
	protected void showValue() {
		if (view instanceof TextView) {
			((TextView) view).setText(value);
		}
	}

	/**
	 * Reads the attributes a recycled widget takes again from a new node.
	 */
	protected void readValues(Node node) {
		type = valueOf(attribute(node, "t"));

		String text = attribute(node, "v");

		if (text == null) {
			text = node.getTextContent();
		}
		value = sessionText(valueOf(text));

		String w = attribute(node, "w");

		width = !AppUtils.isBlank(w) ? css.scaledWidth(w) : (css.width > 0 ? css.width : 0);

		String h = attribute(node, "h");

		height = !AppUtils.isBlank(h) ? css.scaledHeight(h) : css.height;
		valueList = list(attribute(node, "vl"));
		itemList = list(attribute(node, "il"));
		behaviour = valueOf(attribute(node, "bh"));
		attachmentList = new HashMap();

		String attachments = attribute(node, "al");

		if (!AppUtils.isBlank(attachments)) {
			for (String entry : attachments.split("\\|")) {
				int eq = entry.indexOf('=');

				attachmentList.put(entry.substring(0, eq), entry.substring(eq + 1));
			}
		}
	}

	/**
	 * Gives the view its id (registered under the key when the node has one) and its size, below
	 * the last view of a RelativeLayout container.
	 */
	private void placeView() {
		if (!AppUtils.isBlank(key)) {
			AppUtils.registerViewId(view, activity, key);
		} else {
			int id = activity.getLastViewId() + 1;

			view.setId(id);
			activity.setLastViewId(id);
		}

		int lpWidth = width > 0 ? width : (css.width != 0 ? css.width : defaultWidth());
		int lpHeight = height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lpWidth, lpHeight);

		if (container instanceof RelativeLayout && container.getChildCount() > 0) {
			int previous = container.getChildAt(container.getChildCount() - 1).getId();

			if (previous != View.NO_ID) {
				params.addRule(RelativeLayout.BELOW, previous);
			}
		}
		view.setLayoutParams(params);
	}

	/**
	 * Runs the widget's behaviour and records it in the activity's behaviours, which PageRestorer
	 * replays on the next page. One that loads a screen is not recorded: its replay would load the
	 * screen again, from inside that screen's own restore. Nor is one that loads the friends, whose
	 * list the next page may not hold.
	 */
	protected void runBehaviour() {
		if (AppUtils.isBlank(behaviour)) {
			return;
		}
		try {
			new Behaviour(context, screenDimensions, styles, container).loadBehaviour(behaviour, activity);
			if (!activity.getBehaviours().contains(behaviour)
					&& !behaviour.contains("loadScreen") && !behaviour.contains("loadFriends")) {
				activity.getBehaviours().add(behaviour);
			}
		} catch (Exception e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	public void setValues(Node node) {
		readValues(node);
		showValue();
	}

	public View getView() {
		return view;
	}

	public View getViewObject() {
		return view;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap getAttachmentList() {
		return attachmentList;
	}

	/**
	 * Shows the value at the given index of the value list (vl).
	 */
	public void setValueIndexFromPostProcessor(String index) {
		value = valueList[Integer.parseInt(index.trim())];
		showValue();
	}

	/**
	 * Shows the item at the given index of the item list (il).
	 */
	public void setIndexFromPostProcessor(String index) {
		value = itemList[Integer.parseInt(index.trim())];
		showValue();
	}

	protected static String attribute(Node node, String name) {
		if (node.getAttributes() == null) {
			return null;
		}
		Node item = node.getAttributes().getNamedItem(name);

		return item == null ? null : item.getNodeValue();
	}

	protected static String valueOf(String text) {
		return text == null ? "" : text;
	}

	private static String[] list(String text) {
		return AppUtils.isBlank(text) ? new String[0] : text.split("\\|");
	}

	/**
	 * Replaces $fn, $ls and $lf with the session's full name, last success and last failure.
	 */
	private static String sessionText(String text) {
		AppState session = AppState.getInstance();

		return text.replace("$fn", valueOf(session.fullName)).replace("$ls", valueOf(session.lastSuccess))
				.replace("$lf", valueOf(session.lastFailure));
	}
}
