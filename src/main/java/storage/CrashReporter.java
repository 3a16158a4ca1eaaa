package storage;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import app.device.DeviceInitializer;

/**
 * Registry of the resources an RMS update may replace, by short file name, with the decoded bytes
 * last received for each and whether they were valid.
 */
public class CrashReporter
{

	/**
	 * One known resource: its name, its kind (the extension its file must have), and the state of
	 * the last entry received for it.
	 */
	public static class Resource
	{
		public final String name;
		public final String type;
		byte[] decoded;
		String valid;

		Resource(String name, String type)
		{
			this.name = name;
			this.type = type;
		}
	}

	private static final HashMap<String, Resource> resources = new HashMap<String, Resource>();

	/** The app whose own raw files and drawables an update may replace; set by RmsZipExtractor. */
	protected static Context appContext;

	private static void register(String name, String type)
	{
		resources.put(name, new Resource(name, type));
	}

	/**
	 * Returns the resource known under the short file name: one of the app's raw files (a
	 * stylesheet or a screen file) or drawables (a picture); null when the app has none of that name.
	 */
	public static Object getResource(String shortFileName)
	{
		if (!resources.containsKey(shortFileName))
		{
			DeviceInitializer device = new DeviceInitializer(appContext);
			int rawId = device.getResourceId(shortFileName, "raw");
			if (rawId != 0)
			{
				// A raw resource's value is its file's path: stylesheets end in .css, screen files are xml.
				register(shortFileName, appContext.getString(rawId).endsWith(".css") ? "css" : "xml");
			} else if (device.getResourceId(shortFileName, "drawable") != 0)
			{
				register(shortFileName, "png");
			}
		}
		return resources.get(shortFileName);
	}

	public static void setDecodedValue(Object resource, byte[] decoded)
	{
		((Resource) resource).decoded = decoded;
	}

	public static void setValid(Object resource, String valid)
	{
		((Resource) resource).valid = valid;
	}

	/**
	 * Checks the decoded bytes against the resource's kind: a well-formed document for xml, some
	 * bytes for the others.
	 */
	public static boolean isValid(Object resource)
	{
		Resource l_resource = (Resource) resource;
		byte[] l_data = l_resource.decoded;
		if (l_data == null || l_data.length == 0)
		{
			return false;
		}
		if (l_resource.type.equals("xml"))
		{
			try
			{
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(l_data));
			} catch (Exception e)
			{
				return false;
			}
		}
		return true;
	}

}
