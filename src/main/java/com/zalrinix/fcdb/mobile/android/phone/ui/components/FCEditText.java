/*
 * An editable text field whose look comes from one CSS class, applied once in the constructor.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.widget.EditText;

import app.style.CssAttributes;
import app.styler.ViewStyler;

/**
 * An editable text field styled from a CSS class.
 */
public class FCEditText extends EditText implements IStylableWidget {

	private CssAttributes css;
	private ViewStyler styler;

	/**
	 * The styler is built after super() and kept, so callers through IStylableWidget reach the
	 * same styler and CSS later.
	 */
	public FCEditText(Context context, CssAttributes css) {
		super(context);
		this.css = css;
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
