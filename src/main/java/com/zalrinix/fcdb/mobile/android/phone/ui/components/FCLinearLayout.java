/*
 * A linear layout styled once, at construction, from the CSS class it is given.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import app.style.CssAttributes;
import app.styler.ViewStyler;

/**
 * A linear layout styled from a CSS class.
 */
public class FCLinearLayout extends LinearLayout implements IStylableWidget {

	private CssAttributes css;
	private ViewStyler styler;

	public FCLinearLayout(Context context, CssAttributes css) {
		super(context);
		this.css = css;
		// isEnabled() is read here, so the styler sees the enabled state the layout has when
		// built, not any later one.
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
