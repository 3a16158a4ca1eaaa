package app.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import logging.Logger;
import storage.RmsDatabase;

/**
 * Looks resources up by name in the app's own package: ids, bitmaps, screen files and raw files.
 */
public class DeviceInitializer {

	private Resources resources;
	private String packageName;

	public DeviceInitializer(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	/**
	 * Resource id of the given name and type ("string", "layout", "drawable", "style", "raw"),
	 * 0 when there is none.
	 */
	public int getResourceId(String name, String type) {
		return resources.getIdentifier(name, type, packageName);
	}

	/**
	 * Decodes the picture of the given name, one brought by an RMS update before the drawable;
	 * null when there is no such bitmap.
	 */
	public Bitmap getBitmap(String name, Context context) {
		if (name == null) {
			return null;
		}
		byte[] stored = new RmsDatabase(context).read(name.toLowerCase());

		if (stored != null) {
			return BitmapFactory.decodeByteArray(stored, 0, stored.length);
		}
		int resId = getResourceId(name.toLowerCase(), "drawable");

		if (resId == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(resources, resId);
	}

	/**
	 * Bytes of a screen file (its raw resource).
	 */
	public byte[] readFile(String fileName, Context context) {
		return readRawFile(fileName, context);
	}

	/**
	 * Bytes of the raw resource of the given name; an empty array when there is none, so that
	 * callers can wrap the result in a stream directly.
	 */
	public byte[] readRawFile(String fileName, Context context) {
		// A file brought by an RMS update is preferred to the bundled one.
		byte[] stored = new RmsDatabase(context).read(fileName);

		if (stored != null) {
			return stored;
		}
		int resId = getResourceId(fileName, "raw");

		if (resId == 0) {
			Logger.log("raw resource not found: " + fileName);
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try (InputStream in = resources.openRawResource(resId)) {
			byte[] buffer = new byte[4096];
			int read;

			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return out.toByteArray();
	}
}
