package app.styler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.style.CssAttributes;

/**
 * The background a CssAttributes describes: its background colour, border and corner radius.
 * The pressed form darkens the background colour.
 */
public class BackgroundDrawable {

	private GradientDrawable drawable;

	public BackgroundDrawable(Context context, CssAttributes css, boolean pressed) {
		int color = css.backgroundColor;

		if (pressed) {
			float[] hsv = new float[3];

			Color.colorToHSV(color, hsv);
			hsv[2] = hsv[2] * 0.8f;
			color = Color.HSVToColor(Color.alpha(color), hsv);
		}
		drawable = new GradientDrawable();
		drawable.setColor(color);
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
