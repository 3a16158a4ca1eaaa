package remote;

/**
 * The file extension the zip entries of each kind of RMS resource carry.
 */
public final class ResourceKeys
{

	private ResourceKeys()
	{
	}

	/**
	 * Returns the extension for the kind ("css", "png", "xml", "ttf", "txt", "html"): the kind's
	 * own name.
	 */
	public static String resolve(String key)
	{
		return key;
	}

}
