package settings;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.rms.RmsZipExtractor;
import logging.Logger;
import remote.VersionDatabase;

/**
 * Applies the RMS server's answer: {"version":"..."} when the stored resources are current, or
 * {"version":"...","zip":"<url>"} when newer ones are to be fetched.
 */
public class RmsSettings
{

	private Context context;

	public RmsSettings(Context context)
	{
		this.context = context;
	}

	/**
	 * Fetches the zip named in the answer into rmsdir/file.zip, extracts and stores its files and,
	 * when the extraction completed, stores the new version.
	 */
	public void parseResponse(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			String version = json.getString("version");
			if (!json.has("zip"))
			{
				Logger.log("RMS resources are current: " + version);
				return;
			}

			File zipFile = new File(context.getDir("rmsdir", Context.MODE_PRIVATE), "file.zip");
			HttpURLConnection connection = (HttpURLConnection) new URL(json.getString("zip")).openConnection();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(zipFile);
			byte[] buffer = new byte[4096];
			int size;
			while ((size = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, size);
			}
			out.close();
			in.close();
			connection.disconnect();

			FileInputStream zipStream = new FileInputStream(zipFile);
			boolean completed = new RmsZipExtractor(context).extractFiles(zipStream);
			zipStream.close();
			if (!completed)
			{
				// the version stays, so the next request fetches the archive again
				Logger.log("RMS update to version " + version + " not completed");
				return;
			}

			VersionDatabase versionDatabase = new VersionDatabase(context);
			versionDatabase.open();
			versionDatabase.writeVersion(version);
			versionDatabase.close();
			Logger.log("RMS resources updated to version " + version);
		} catch (Exception e)
		{
			Logger.logError(Log.getStackTraceString(e));
		}
	}

}
