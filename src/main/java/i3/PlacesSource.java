package i3;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.http.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k3.PlaceInfo;
import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	The bank's places service: ATMs, branches and offers around a point.
 */
public class PlacesSource {
	/** configuration key of the service's URL */
	private static final String URL_KEY = "PARAM.VALUE.PLACES.URL";

	private final Context context;

	public PlacesSource(Context context) {
		this.context = context;
	}

	/**
	 * @param radius search radius in kilometres
	 * @return the query URL for the places around the point
	 */
	public String buildQuery(double latitude, double longitude, double altitude,
			float radius, String language) {
		return AppUtils.getParam(URL_KEY, context) + "?lat=" + latitude + "&lng=" + longitude
				+ "&alt=" + altitude + "&radius=" + radius + "&lang=" + Uri.encode(language);
	}

	/**
	 * Fetches the query URL and reads {"results":[{"name","type","lat","lng","address"}]}.
	 * When nothing could be fetched it throws NullPointerException: the caller then keeps the
	 * places it has.
	 */
	public List<PlaceInfo> parseResponse(String url) {
		String response = Objects.requireNonNull(fetch(url), "no answer from " + url);
		List<PlaceInfo> places = new ArrayList<PlaceInfo>();
		try {
			JSONArray results = new JSONObject(response).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				places.add(new PlaceInfo(result.getString("name"), result.getString("type"),
						result.optString("address"), result.getDouble("lat"), result.getDouble("lng")));
			}
		} catch (JSONException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		return places;
	}

	private static String fetch(String url) {
		StringBuilder response = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
		} catch (IOException e) {
			Logger.log(Log.getStackTraceString(e));
			return null;
		}
		return response.toString();
	}
}
