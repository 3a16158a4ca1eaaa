package app.registry;

import java.util.ArrayList;

import app.http.AppUtils;

/**
 * Keys of the menu and list views that screens register (AppUtils.registerViewId), in the order
 * of the configuration key PARAM.VALUE.MENUREGISTRY.KEYS: index 0 the more menu, 1 the friends
 * list.
 */
public final class MenuRegistry {

	private MenuRegistry() {
	}

	public static ArrayList getKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : AppUtils.getParam("PARAM.VALUE.MENUREGISTRY.KEYS", null).split(",")) {
			keys.add(key.trim());
		}
		return keys;
	}
}
