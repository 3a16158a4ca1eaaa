package app.styler;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.style.CssAttributes;

/**
 * Styles a widget from its CssAttributes. Subclasses keep the public (Context, CssAttributes,
 * boolean) constructor: AppUtils.applyStyle builds stylers of a widget's styler class by
 * reflection.
 */
public class ViewStyler {

	private Context context;
	private CssAttributes css;
	private boolean enabled;

	public ViewStyler(Context context, CssAttributes css, boolean enabled) {
		this.context = context;
		this.css = css;
		this.enabled = enabled;
	}

	/**
	 * The CSS background, at half opacity when the widget is disabled.
	 */
	public Drawable getDrawable() {
		Drawable background = new BackgroundDrawable(context, css, false).getDrawable();

		if (!enabled) {
			background.setAlpha(128);
		}
		return background;
	}

	/**
	 * Applies the attributes to a widget: background, padding, size and, for text widgets,
	 * colour, font size, weight and alignment. Attributes the class does not set are left alone.
	 */
	public void applyTo(View view) {
		if (css.hasBackground || css.borderWidth > 0) {
			view.setBackgroundDrawable(getDrawable());
		}
		if (css.hasPadding) {
			view.setPadding(css.paddingLeft, css.paddingTop, css.paddingRight, css.paddingBottom);
		}
		if (css.width != 0 || css.height != 0) {
			view.setLayoutParams(new ViewGroup.LayoutParams(
					css.width != 0 ? css.width : ViewGroup.LayoutParams.WRAP_CONTENT,
					css.height != 0 ? css.height : ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;

			if (css.hasTextColor) {
				textView.setTextColor(css.textColor);
			}
			if (css.fontSize > 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, css.fontSize);
			}
			if (css.bold) {
				textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			}
			if (css.gravity != 0) {
				textView.setGravity(css.gravity);
			}
		}
	}
}
