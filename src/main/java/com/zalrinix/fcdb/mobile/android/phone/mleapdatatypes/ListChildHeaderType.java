package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;

import org.w3c.dom.Node;

import app.http.AppUtils;
import app.styler.ViewStyler;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

/**
 * A text label (node L) showing v. In a list row it takes the CSS class ac when the row is the
 * active one.
 */
public class ListChildHeaderType extends MleapDataTypeAbstract {
	private String activeClass;

	@Override
	protected View buildView(Node node) {
		activeClass = attribute(node, "ac");
		return new FCTextView(context, css);
	}

	/**
	 * The label's view, styled with the ac class when the activity's selected row for
	 * activeRowId is this label's value.
	 */
	public View getView(String activeRowId) {
		Object selected = activity.getSelectedRows().get(activeRowId);

		if (!AppUtils.isBlank(activeClass) && value.equals(selected)) {
			new ViewStyler(context, styles.getStyle(activeClass), true).applyTo(view);
		}
		return view;
	}
}
