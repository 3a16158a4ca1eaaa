package j3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.http.AppUtils;

/**
 *	Routes and directions for the augmented reality view.
 */
public final class MapUtils {
	/** tag of the debug log */
	public static String logTag = "MapUtils";

	/** configuration key of the route service's URL */
	private static final String ROUTE_URL_KEY = "PARAM.VALUE.ROUTE.URL";

	// start of the route last drawn
	private static double routeFromLatitude = 0;
	private static double routeFromLongitude = 0;

	private MapUtils() {
	}

	public static void logDebug(String message) {
		Log.d(logTag, message);
	}

	/**
	 * Makes the route from one point to another the current one: later directions start
	 * where it starts.
	 */
	public static void drawRoute(double fromLat, double fromLng, double toLat, double toLng) {
		routeFromLatitude = fromLat;
		routeFromLongitude = fromLng;
		logDebug("route from " + fromLat + "," + fromLng + " to " + toLat + "," + toLng);
	}

	/** the route service's URL for the route between two points */
	public static String buildRouteUrl(double fromLat, double fromLng, double toLat, double toLng) {
		// getParam reads the loaded configuration; it needs no context
		return AppUtils.getParam(ROUTE_URL_KEY, null) + "?origin=" + fromLat + "," + fromLng
				+ "&destination=" + toLat + "," + toLng;
	}

	/** the readable directions page (output=html) from the start of the current route to the place */
	public static String buildDirectionsUrl(double lat, double lng, String placeName) {
		return buildRouteUrl(routeFromLatitude, routeFromLongitude, lat, lng) + "&output=html&name="
				+ Uri.encode(placeName);
	}

	public static void startActivity(Context context, Class<?> activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}
}
