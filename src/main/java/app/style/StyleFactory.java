package app.style;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import app.device.DeviceInitializer;
import state.AppState;

/**
 * A parsed CSS stylesheet: ".Class { property: value; }" blocks, mapped by class name to
 * CssAttributes scaled to the screen.
 *
 * Lengths are pixels on a 480x800 reference screen and are scaled to the real one (horizontal
 * lengths and font sizes by width, vertical lengths by height); "n%" is a share of the screen,
 * "fill" is MATCH_PARENT. Font sizes are reduced by AppState.fontReduction.
 */
public class StyleFactory {

	private static final int REFERENCE_WIDTH = 480;
	private static final int REFERENCE_HEIGHT = 800;

	// The stylesheet built by the last create(), published by apply().
	private static StyleFactory lastCreated;

	private HashMap<String, CssAttributes> classes = new HashMap<String, CssAttributes>();
	private int screenWidth;
	private int screenHeight;

	private StyleFactory(int[] screenDimensions) {
		screenWidth = screenDimensions[0];
		screenHeight = screenDimensions[1];
	}

	/**
	 * Reads the stylesheet of the given file name ("style1.css" is the raw file "style1") and
	 * parses it for the given screen size.
	 */
	public static StyleFactory create(int[] screenDimensions, Context context, String cssName) {
		StyleFactory factory = new StyleFactory(screenDimensions);
		byte[] bytes = new DeviceInitializer(context).readRawFile(
				cssName.substring(0, cssName.lastIndexOf('.')), context);

		factory.parse(new String(bytes, StandardCharsets.UTF_8));
		lastCreated = factory;
		return factory;
	}

	/**
	 * Makes the stylesheet built by the last create() the application's stylesheet.
	 */
	public static void apply() {
		AppState.getInstance().styleFactory = lastCreated;
	}

	/**
	 * A copy of the attributes of the given class; a class the stylesheet does not define gives
	 * empty attributes.
	 */
	public CssAttributes getStyle(String className) {
		CssAttributes css = classes.get(className);

		if (css == null) {
			return new CssAttributes(screenWidth, screenHeight);
		}
		return css.copy();
	}

	private void parse(String text) {
		text = text.replaceAll("(?s)/\\*.*?\\*/", "");
		int start = 0;
		int open;

		while ((open = text.indexOf('{', start)) != -1) {
			int close = text.indexOf('}', open);
			CssAttributes css = new CssAttributes(screenWidth, screenHeight);

			classes.put(text.substring(start, open).trim().substring(1), css);
			for (String declaration : text.substring(open + 1, close).split(";")) {
				int colon = declaration.indexOf(':');

				if (colon != -1) {
					setProperty(css, declaration.substring(0, colon).trim(),
							declaration.substring(colon + 1).trim());
				}
			}
			start = close + 1;
		}
	}

	private void setProperty(CssAttributes css, String property, String value) {
		if (property.equals("background-color")) {
			css.backgroundColor = parseColor(value);
			css.hasBackground = true;
		} else if (property.equals("color")) {
			css.textColor = parseColor(value);
			css.hasTextColor = true;
		} else if (property.equals("font-size")) {
			css.fontSize = horizontal(value) - AppState.getInstance().fontReduction;
		} else if (property.equals("font-weight")) {
			css.bold = value.equalsIgnoreCase("bold");
		} else if (property.equals("text-align") && value.equals("center")) {
			css.gravity = Gravity.CENTER;
		} else if (property.equals("width")) {
			css.width = horizontal(value);
		} else if (property.equals("padding")) {
			// CSS order: top right bottom left, with the usual 1, 2 and 3 value forms.
			String[] parts = value.split("\\s+");
			String top = parts[0];
			String right = parts.length > 1 ? parts[1] : top;
			String bottom = parts.length > 2 ? parts[2] : top;
			String left = parts.length > 3 ? parts[3] : right;

			css.paddingTop = vertical(top);
			css.paddingRight = horizontal(right);
			css.paddingBottom = vertical(bottom);
			css.paddingLeft = horizontal(left);
			css.hasPadding = true;
		} else if (property.equals("border-color")) {
			css.borderColor = parseColor(value);
		} else if (property.equals("border-width")) {
			css.borderWidth = horizontal(value);
		} else if (property.equals("border-radius")) {
			css.borderRadius = horizontal(value);
		}
	}

	private static int parseColor(String value) {
		if (value.equalsIgnoreCase("transparent")) {
			return Color.TRANSPARENT;
		}
		return Color.parseColor(value);
	}

	private int horizontal(String value) {
		return length(value, screenWidth, REFERENCE_WIDTH);
	}

	private int vertical(String value) {
		return length(value, screenHeight, REFERENCE_HEIGHT);
	}

	private static int length(String v, int screen, int reference) {
		if (v.equals("fill")) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (v.endsWith("%")) {
			return Math.round(Float.parseFloat(v.substring(0, v.length() - 1)) * screen / 100f);
		}
		if (v.endsWith("px")) {
			v = v.substring(0, v.length() - 2);
		}
		return Math.round(Float.parseFloat(v) * screen / reference);
	}
}
