/*
 * A relative layout whose look comes from one CSS class; upload fields use it as their frame.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

import app.style.CssAttributes;
import app.styler.ViewStyler;

/**
 * A relative layout styled from a CSS class.
 */
public class FCRelativeLayout extends RelativeLayout implements IStylableWidget {

	private CssAttributes css;
	private ViewStyler styler;

	public FCRelativeLayout(Context context, CssAttributes css) {
		super(context);
		this.css = css;
		// The same css object goes to the field and to the styler, so getCssAttributes returns
		// what styled the view.
		styler = new ViewStyler(context, css, isEnabled());
		styler.applyTo(this);
	}

	public CssAttributes getCssAttributes() {
		return css;
	}

	public ViewStyler getStyler() {
		return styler;
	}
}
