package i3;

import android.location.Location;

import java.util.Collections;
import java.util.List;

import k3.PlaceInfo;

/**
 *	Shared state of the augmented reality view: the device's last location, the search range
 *	and the places found around it.
 */
public final class GeoUtils {
	// Until a provider gives a fix, the location is this empty one (0, 0).
	private static volatile Location lastLocation = new Location("default");
	// search range in kilometres, set by the zoom bar
	private static volatile float searchRange = 2f;
	private static volatile List<PlaceInfo> places = Collections.emptyList();
	// told when new places are published (from the download thread)
	private static volatile Runnable placesListener = null;

	private GeoUtils() {
	}

	public static Location getLastLocation() {
		return lastLocation;
	}

	public static void setLastLocation(Location location) {
		lastLocation = location;
	}

	public static float getSearchRange() {
		return searchRange;
	}

	public static void setSearchRange(float range) {
		searchRange = range;
	}

	public static List<PlaceInfo> getPlaces() {
		return places;
	}

	/**
	 * Publishes the places shown on the augmented reality view.
	 *
	 * @param newPlaces the places found; null means none
	 */
	public static void setPlaces(List<PlaceInfo> newPlaces) {
		places = (newPlaces == null) ? Collections.<PlaceInfo>emptyList() : newPlaces;
		Runnable listener = placesListener;
		if (listener != null) {
			listener.run();
		}
	}

	public static void setPlacesListener(Runnable listener) {
		placesListener = listener;
	}
}
