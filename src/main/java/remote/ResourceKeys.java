package remote;

import java.util.HashMap;

/**
 * Maps each kind of RMS resource to the file extension its zip entries carry.
 */
public final class ResourceKeys
{

	private static final HashMap<String, String> extensions = new HashMap<String, String>();

	static
	{
		extensions.put("css", "css");
		extensions.put("png", "png");
		extensions.put("xml", "xml");
		extensions.put("ttf", "ttf");
		extensions.put("txt", "txt");
		extensions.put("html", "html");
	}

	private ResourceKeys()
	{
	}

	/**
	 * Returns the extension for the kind, or null for an unknown kind.
	 */
	public static String resolve(String key)
	{
		return extensions.get(key);
	}

}
