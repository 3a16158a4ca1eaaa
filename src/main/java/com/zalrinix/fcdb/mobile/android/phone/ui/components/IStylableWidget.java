package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import app.style.CssAttributes;
import app.styler.ViewStyler;

/**
 * A widget styled from a CSS class.
 */
public interface IStylableWidget {

	CssAttributes getCssAttributes();

	ViewStyler getStyler();
}
