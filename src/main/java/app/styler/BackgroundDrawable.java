/*
 * One GradientDrawable is built at construction, and getDrawable returns that same instance, so a
 * caller's alpha change affects it.
 */
package app.styler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.style.CssAttributes;

/**
 * The background a CssAttributes describes: its background colour, border and corner radius.
 */
public class BackgroundDrawable {

	private GradientDrawable drawable;

	public BackgroundDrawable(Context context, CssAttributes css, boolean pressed) {
		drawable = new GradientDrawable();
		drawable.setColor(css.backgroundColor);
		// Without a border width, only the fill colour is drawn.
		if (css.borderWidth > 0) {
			drawable.setStroke(css.borderWidth, css.borderColor);
		}
		if (css.borderRadius > 0) {
			drawable.setCornerRadius(css.borderRadius);
		}
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
