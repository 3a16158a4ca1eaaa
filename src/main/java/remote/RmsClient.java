package remote;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateExpiredException;

import app.http.AppUtils;
import logging.Logger;

/**
 * Sends an RMS request to the RMS server (PARAM.VALUE.RMSSERVERURL).
 */
public class RmsClient
{

	/**
	 * Posts the form parameters and returns the server's answer as text. Failures come back as
	 * "connectionfailed" (no connection), "certificateexpired" (the server's certificate has
	 * expired) or "httpConnection" (an HTTP status other than 200); an empty answer gives null.
	 */
	public Object fetch(String params, Context context, String requestType)
	{
		Logger.log("RMS request " + requestType);
		HttpURLConnection l_connection = null;
		try
		{
			URL l_url = new URL(AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", context));
			l_connection = (HttpURLConnection) l_url.openConnection();
			l_connection.setRequestMethod("POST");
			l_connection.setDoOutput(true);
			l_connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream l_out = l_connection.getOutputStream();
			l_out.write(params.getBytes("UTF-8"));
			l_out.close();

			if (l_connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return "httpConnection";
			}
			InputStream l_in = l_connection.getInputStream();
			ByteArrayOutputStream l_body = new ByteArrayOutputStream();
			byte[] l_buffer = new byte[4096];
			int l_size;
			while ((l_size = l_in.read(l_buffer)) != -1)
			{
				l_body.write(l_buffer, 0, l_size);
			}
			l_in.close();
			String l_response = l_body.toString("UTF-8").trim();
			return l_response.length() == 0 ? null : l_response;
		} catch (IOException e)
		{
			for (Throwable l_cause = e; l_cause != null; l_cause = l_cause.getCause())
			{
				if (l_cause instanceof CertificateExpiredException)
				{
					return "certificateexpired";
				}
			}
			Logger.log("RMS connection failed: " + e);
			return "connectionfailed";
		} finally
		{
			if (l_connection != null)
			{
				l_connection.disconnect();
			}
		}
	}

}
