package app.style;

import android.graphics.Color;
import android.view.ViewGroup;

/**
 * The properties of one CSS class, already scaled to the screen (pixels). StyleFactory hands out
 * a copy per getStyle call, so callers may change width and height freely.
 */
public class CssAttributes implements Cloneable {

	public int backgroundColor = Color.TRANSPARENT;
	public boolean hasBackground = false;
	public int textColor;
	public boolean hasTextColor = false;
	// Font size in px; 0 keeps the widget's default.
	public int fontSize = 0;
	public boolean bold = false;
	// Gravity.* from text-align; 0 keeps the widget's default.
	public int gravity = 0;
	// Width and height in px, or MATCH_PARENT/WRAP_CONTENT; 0 leaves the size to the layout.
	public int width = 0;
	public int height = 0;
	public int wrapHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;
	public boolean hasPadding = false;
	public int borderColor = Color.TRANSPARENT;
	public int borderWidth = 0;
	public int borderRadius = 0;

	private int screenWidth;
	private int screenHeight;

	CssAttributes(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Pixels for a width factor: the share of the screen width ("0.05" is 5%). A blank factor
	 * gives 0.
	 */
	public int scaledWidth(String factor) {
		return scaled(factor, screenWidth);
	}

	/**
	 * Pixels for a height factor: the share of the screen height. A blank factor gives 0.
	 */
	public int scaledHeight(String factor) {
		return scaled(factor, screenHeight);
	}

	private static int scaled(String factor, int screen) {
		if (factor == null || factor.trim().length() == 0) {
			return 0;
		}
		return Math.round(Float.parseFloat(factor.trim()) * screen);
	}

	CssAttributes copy() {
		try {
			return (CssAttributes) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
