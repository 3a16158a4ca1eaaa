package location;

import android.location.Location;
import android.location.LocationListener;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Receives location fixes for an activity and hands each one to its onLocationUpdate.
 */
public class LocationHelper implements LocationListener {
	private static LocationHelper instance;
	private final BaseActivity activity;

	private LocationHelper(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * One helper at a time: asking for another activity replaces it.
	 */
	public static synchronized LocationHelper getInstance(BaseActivity activity) {
		if (instance == null || instance.activity != activity)
			instance = new LocationHelper(activity);
		return instance;
	}

	@Override
	public void onLocationChanged(Location location) {
		activity.onLocationUpdate(location);
	}
}
