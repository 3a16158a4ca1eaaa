package app.style;

/**
 * The framework attributes that the CSS properties stand for, in the manner of an
 * R.styleable array.
 */
public final class StyleableAttributes {

	public static int[] CSS = {
		android.R.attr.background,
		android.R.attr.textColor,
		android.R.attr.textSize,
		android.R.attr.textStyle,
		android.R.attr.gravity,
		android.R.attr.layout_width,
		android.R.attr.layout_height,
		android.R.attr.paddingLeft,
		android.R.attr.paddingTop,
		android.R.attr.paddingRight,
		android.R.attr.paddingBottom
	};

	private StyleableAttributes() {
	}
}
