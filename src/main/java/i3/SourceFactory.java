package i3;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import k3.PlaceInfo;

/**
 *	Makes the place source of the augmented reality view and its starting places.
 */
public class SourceFactory {
	private final Context context;

	public SourceFactory(Context context, Resources resources) {
		this.context = context;
	}

	/** the source that queries the places service */
	public PlacesSource createSource() {
		return new PlacesSource(context);
	}

	/**
	 * A new view starts with no places: those of an earlier visit may lie elsewhere. The
	 * source fills them in once a location is known.
	 */
	public List<PlaceInfo> build() {
		return new ArrayList<PlaceInfo>();
	}
}
