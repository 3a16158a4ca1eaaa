package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import i3.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import k3.PlaceInfo;
import logging.Logger;

/**
 *	Augmented reality view of the places around the device. A plain view stands in for the
 *	camera preview; the places in range are laid over it as markers and drawn on a radar.
 *	A subclass acts on the place the user picks.
 */
public abstract class AugmentedReality extends Activity implements LocationListener {
	/** kinds of place shown (settings dialog) */
	public static boolean showAtms = true;
	public static boolean showBranches = true;
	public static boolean showOffers = true;
	/** radar and zoom bar visibility (options menu) */
	public static boolean showRadar = true;
	public static boolean showZoomBar = true;

	/** sets the search range, in tenths of a kilometre */
	protected SeekBar zoomBar;

	private LocationManager locationManager;
	// true once onLocationReady has been called
	private boolean locationReady = false;
	// true once a provider has given a location
	protected boolean hasFix = false;
	private LinearLayout markers;
	private RadarView radar;

	// new places come from the download thread
	private final Runnable placesListener = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	/** called when the user picks one of the places shown */
	protected abstract void onPointSelected(PlaceInfo place);

	/** called once, when a first location is known */
	protected void onLocationReady() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.augmented_reality);

		markers = (LinearLayout) findViewById(R.id.ar_markers);
		radar = new RadarView(this);
		int radarSize = (int) (120 * getResources().getDisplayMetrics().density);
		((FrameLayout) findViewById(R.id.ar_frame)).addView(radar,
				new FrameLayout.LayoutParams(radarSize, radarSize, Gravity.TOP | Gravity.LEFT));

		zoomBar = (SeekBar) findViewById(R.id.ar_zoom_bar);
		zoomBar.setProgress(Math.round(GeoUtils.getSearchRange() * 10));
		zoomBar.setVisibility(showZoomBar ? View.VISIBLE : View.GONE);
		zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				GeoUtils.setSearchRange(Math.max(progress, 1) / 10f);
				refresh();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// query again with the new range, once there is a location
				if (hasFix) {
					onLocationChanged(GeoUtils.getLastLocation());
				}
			}
		});

		// start from the newest location the providers know
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			Location known = null;
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (known == null || location.getTime() > known.getTime())) {
					known = location;
				}
			}
			if (known != null) {
				GeoUtils.setLastLocation(known);
				hasFix = true;
			}
		} catch (SecurityException e) {
			Logger.log(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the answer to the request resumes this activity again, which then listens
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}
		GeoUtils.setPlacesListener(placesListener);
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 1000, 1, this);
			}
		} catch (SecurityException e) {
			Logger.log(Log.getStackTraceString(e));
		}
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
		GeoUtils.setPlacesListener(null);
	}

	@Override
	public void onLocationChanged(Location location) {
		GeoUtils.setLastLocation(location);
		hasFix = true;
		if (!locationReady) {
			locationReady = true;
			onLocationReady();
		}
		refresh();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// back from the settings dialog or the menu: the flags may have changed
		if (hasFocus) {
			refresh();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = super.onMenuItemSelected(featureId, item);
		refresh();
		return handled;
	}

	/** lays the places shown and in range over the preview and on the radar */
	protected void refresh() {
		Location here = GeoUtils.getLastLocation();
		float rangeMetres = GeoUtils.getSearchRange() * 1000;
		List<PlaceInfo> shown = new ArrayList<PlaceInfo>();
		markers.removeAllViews();
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		for (final PlaceInfo place : GeoUtils.getPlaces()) {
			float metres = distance(here, place)[0];
			if (!isShown(place) || metres > rangeMetres) {
				continue;
			}
			shown.add(place);
			TextView marker = new TextView(this);
			marker.setText(String.format(Locale.US, "%s  %.2f km", place.getName(), metres / 1000));
			marker.setTextColor(Color.WHITE);
			marker.setBackgroundColor(Color.DKGRAY);
			marker.setPadding(padding, padding, padding, padding);
			marker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPointSelected(place);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, padding, padding, padding);
			markers.addView(marker, params);
		}

		radar.show(here, rangeMetres, shown);
		radar.setVisibility(showRadar ? View.VISIBLE : View.GONE);
	}

	private static boolean isShown(PlaceInfo place) {
		if ("atm".equals(place.getType())) {
			return showAtms;
		} else if ("branch".equals(place.getType())) {
			return showBranches;
		} else if ("offer".equals(place.getType())) {
			return showOffers;
		}
		return true;
	}

	/** distance in metres and initial bearing in degrees from here to the place */
	private static float[] distance(Location here, PlaceInfo place) {
		float[] results = new float[2];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(),
				place.getLatitude(), place.getLongitude(), results);
		return results;
	}

	/**
	 *	North-up radar: the device at the centre, the edge at the search range.
	 */
	private static class RadarView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Location here;
		private float rangeMetres;
		private List<PlaceInfo> places = Collections.emptyList();

		RadarView(Context context) {
			super(context);
		}

		void show(Location here, float rangeMetres, List<PlaceInfo> places) {
			this.here = here;
			this.rangeMetres = rangeMetres;
			this.places = places;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float radius = Math.min(cx, cy);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(130, 0, 0, 0));
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius - 1, paint);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, 3, paint);
			if (here == null || rangeMetres <= 0) {
				return;
			}
			for (PlaceInfo place : places) {
				float[] result = distance(here, place);
				double scaled = result[0] / rangeMetres * (radius - 4);
				double bearing = Math.toRadians(result[1]);
				canvas.drawCircle((float) (cx + scaled * Math.sin(bearing)),
						(float) (cy - scaled * Math.cos(bearing)), 4, paint);
			}
		}
	}
}
