/*
 * An augmented-reality screen that keeps a set of place sources up to date with the user's
 * position and shows route details for a place the user taps. Each location event stores the
 * origin in static fields and hands a job to a single background thread. That job asks every
 * cached source for nearby places and passes the result to GeoUtils. Tapping a point opens a
 * dialog leading either to the ShowMapDirection activity or to a second dialog. The second dialog
 * starts DirectionsTask, which downloads route JSON and adds one row per step to that dialog.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalrinix.fcdb.mobile.android.augmented_reality.widget.VerticalTextView;
import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import i3.GeoUtils;
import i3.SourceFactory;
import i3.PlacesSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import j3.MapUtils;
import k3.PlaceInfo;
import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	Demo activity for augmented reality.
 */
public class Demo extends AugmentedReality {
	/**
	 * Starts at 0.0 and is overwritten on every updateLocation call. onPointSelected reads it to
	 * draw a route, and DirectionsTask reads it to build its route URL.
	 */
	public static Double originLatitude=0.0;
	public static Double originLongitude=0.0;
	/**
	 * Set from the tapped place in onPointSelected, and read later by both dialogs and the
	 * directions URL builder.
	 */
	public static String placeName = "";
	/**
	 * Assigned just before each start of ShowMapDirection, from whichever dialog button was
	 * pressed.
	 */
	public static String directionsUrl = "";
	/**
	 * Assigned in showPlaceDialog and filled by DirectionsTask.onPostExecute, so it must be set
	 * before that task is executed.
	 */
	public LinearLayout stepsContainer;
	/**
	 * Copied from the tapped place. The draw-route button in showPlaceDialog reads these fields
	 * when clicked, not when the dialog opens.
	 */
	public Double destLatitude=0.0;
	public Double destLongitude=0.0;
	// language used when querying the place sources
	private static final String language = Locale.getDefault().getLanguage();

	/** a queue of capacity 1 for holding download tasks */
	private static final BlockingQueue<Runnable> taskQueue =
			new ArrayBlockingQueue<Runnable>(1);

	/** starts up thread for downloading and parsing POIs */
	private static final ThreadPoolExecutor downloadExecutor =
			new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, taskQueue);

	/** place sources by key */
	private static final Map<String, PlacesSource> sourceCache =
			new ConcurrentHashMap<String, PlacesSource>();

	/** toast for showing info messages to user */
	private static Toast toast = null;

	/** text object to show toast box */
	private static VerticalTextView infoText=null;


	/**
	 * Builds a query URL from the position, GeoUtils' search range and the device language, then
	 * has the source parse the response. Returns false and leaves GeoUtils' places untouched when
	 * the source is null or either call throws NullPointerException. The caller ignores the
	 * result.
	 */
	private static boolean updateSource (PlacesSource source, double latitude,
			double longitude, double altitude) {
		// do nothing for this update if there is no source
		if (source == null) {
			return false;
		}

		List<PlaceInfo> places;
		try {
			String url = source.buildQuery(latitude, longitude, altitude, GeoUtils.getSearchRange(),language);
			places=source.parseResponse(url);
		} catch (NullPointerException e) {
			return false;
		}
		// Replaces the whole place list with this source's result rather than merging it.
		GeoUtils.setPlaces(places);

		return true;
	}

	private ImageView settingsView;

	/**
	 * Opens a titleless dialog with a white background at alpha 130 of 255. Its three toggles
	 * write straight into the static show flags, so a change takes effect at once and dismissing
	 * the dialog saves nothing extra.
	 */
	private void showSettingsDialog() {
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(130);
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(d);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above the next line.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.settings_dialog);

		final ToggleButton atmsToggle=(ToggleButton)dialog.findViewById(R.id.action_bar_spinner);
		ToggleButton branchesToggle=(ToggleButton)dialog.findViewById(R.id.action_container);

		ToggleButton offersToggle=(ToggleButton)dialog.findViewById(R.id.action_image);
		ImageView done=(ImageView) dialog.findViewById(R.id.action_menu_divider);

		// The toggles are set before their listeners are attached, so these initial values trigger
		// no listener and no log.
		atmsToggle.setChecked(Demo.showAtms);
		branchesToggle.setChecked(Demo.showBranches);
		offersToggle.setChecked(Demo.showOffers);
		// set listener to update value when modified
		atmsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					Logger.log("Atms to be shown");
				}
				else{
					Logger.log("Atms not to be shown");
				}
				Demo.showAtms =isChecked;
			}
		});

		branchesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					Logger.log("Branches to be shown");
				}
				else{
					Logger.log("Branches not to be shown");
				}
				Demo.showBranches = isChecked;
			}
		});

		offersToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){

					Logger.log("Offers to be shown");
				}
				else{
					Logger.log("Offeres not to be shown");
				}
				Demo.showOffers= isChecked;
			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * updates the locations of the tags in the places source.
	 *
	 * @param latitude current user latitude
	 * @param longitude current user longitude
	 * @param altitude current user altitude
	 */
	private void updateLocation(final double latitude, final double longitude,
			final double altitude) {
		// The origin is stored before the job is dispatched, so it stays current even when the
		// executor rejects the job.
		originLatitude = latitude;
		originLongitude = longitude;
		// The executor has one thread and a queue of capacity one. If a download is running and
		// one job is waiting, a third submission throws RejectedExecutionException, which is
		// swallowed. For example, with fixes A, B and C arriving during a slow download, A runs, B
		// waits and C is dropped.
		try {
			// dispatch location update job to thread

			downloadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// onCreate stores only the "places" key, so each job queries one source. The
					// loop would cover more.
					for (PlacesSource source : sourceCache.values()) {
						updateSource(source, latitude, longitude, altitude);
					}
				}
			});
		}
		catch (RejectedExecutionException rex) {
		}
		catch (Exception ex) {
			Log.e("Demo", "Exception running download Runnable.", ex);
		}
	}

	/**
	 * Draws a route from the stored origin to the tapped place, records it as the destination, and
	 * opens a dialog offering directions, a "where is" view, or close.
	 */
	@Override
	protected void onPointSelected(final PlaceInfo place) {

		infoText.setText(place.getName());
		MapUtils.logDebug("Location = " + place.getAddress());
		MapUtils.logDebug("getLattitude = " + place.getLatitude());
		MapUtils.logDebug("getLongitude = " + place.getLongitude());
		// Overwrites the text from the first setText with the name followed directly by both
		// coordinates, with no separators.
		infoText.setText(place.getName()+place.getLatitude()+place.getLongitude());
		MapUtils.drawRoute(originLatitude,originLongitude,place.getLatitude(), place.getLongitude());
		placeName = place.getName();
		
		// These final copies are captured by the directions listener, so that button always
		// targets this place even if the dest fields change later.
		final double lat = place.getLatitude();
		final double lng = place.getLongitude();
		destLatitude = lat;
		destLongitude = lng;

		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(130);
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.place_dialog);

		TextView heading = (TextView)dialog.findViewById(R.id.TextView03);
		heading.setText(placeName);
		Button show_direction = (Button)dialog.findViewById(R.id.action0);
		Button show_where_is =(Button)dialog.findViewById(R.id.WebViewsplash);
		ImageView done=(ImageView) dialog.findViewById(R.id.TextView2);

		show_direction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				directionsUrl = MapUtils.buildDirectionsUrl(lat, lng, placeName);
				MapUtils.startActivity(Demo.this ,ShowMapDirection.class);

			}
		});
		// Closes this dialog before opening the route-steps dialog for the same place.
		show_where_is.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPlaceDialog(place);
			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Runs the parent's handling first, then forces an immediate place update from the last known
	 * location.
	 */
	@Override
	protected void onLocationReady() {
		super.onLocationReady();
		// force an update when location is ready
		Location location = GeoUtils.getLastLocation();
		updateLocation(location.getLatitude(), location.getLongitude(),
				location.getAltitude());
	}

	/**
	 * Assigns stepsContainer to this dialog's list, then starts DirectionsTask for the place. Rows
	 * appear asynchronously and may arrive after the dialog is shown. Each call repoints
	 * stepsContainer at the newest dialog.
	 */
	public void showPlaceDialog(final PlaceInfo place){
		Drawable d = new ColorDrawable(Color.WHITE);
		d.setAlpha(130);
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.country_codes);

		TextView placeNameView = (TextView)dialog.findViewById(R.id.FUNCTION);
		placeNameView.setText(placeName);

		Button drawRouteBtn = (Button)dialog.findViewById(R.id.MenuItemList);
		stepsContainer = (LinearLayout)dialog.findViewById(R.id.MoreMenuList);

		ImageView done=(ImageView) dialog.findViewById(R.id.ProgressBar);

		drawRouteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				directionsUrl = MapUtils.buildDirectionsUrl(destLatitude,
						destLongitude, placeName);
				MapUtils.startActivity(Demo.this ,ShowMapDirection.class);

			}
		});

		done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Must come after stepsContainer is assigned, because onPostExecute adds its rows there.
		new DirectionsTask().execute(place.getLatitude(), place.getLongitude());

		dialog.show();
	}

	/**
	 * Fixes portrait orientation, builds a centred toast around a VerticalTextView, registers the
	 * place source and seeds GeoUtils with an initial place list. It also wires the settings icon
	 * to the settings dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MapUtils.logTag= "Demo";

		// center the toast
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);

		// initiate toast text view
		infoText = new VerticalTextView(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		infoText.setLayoutParams(params);
		infoText.setBackgroundResource(android.R.drawable.toast_frame);
		infoText.setTextAppearance(getApplicationContext(),
				android.R.style.TextAppearance_Small);
		infoText.setShadowLayer(2.75f, 0.0f, 0.0f, Color.parseColor("#BB000000"));
		toast.setView(infoText);

		toast.setDuration(Toast.LENGTH_SHORT);

		// hook up the updater references
		SourceFactory sourceFactory = new SourceFactory(this,getResources());
		// The cache is static and outlives the activity, so a recreated activity replaces the
		// source under the same key rather than adding a second one.
		sourceCache.put("places", sourceFactory.createSource());
		GeoUtils.setPlaces(sourceFactory.build());

		settingsView = (ImageView)findViewById(R.id.Spinner2);

		settingsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingsDialog();
			}
		});


		// The radar and zoom-bar flags are only logged here, not acted on.
		Logger.log("Showing radar " + Demo.showRadar + ", show zoom " + Demo.showZoomBar);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.a, menu);
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		updateLocation(location.getLatitude(), location.getLongitude(),
				location.getAltitude());
	}

	/**
	 * Toggles the radar or zoom bar and relabels the item, or finishes the activity. It returns
	 * true for every item, so none falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_menu_presenter) {
			showRadar = !showRadar;
			item.setTitle((showRadar ? "Hide" : "Show") + " Radar");
		} else if (item.getItemId() == R.id.action_mode_bar) {

			showZoomBar = !showZoomBar;
			item.setTitle((showZoomBar ? "Hide" : "Show") + " Zoom Bar");
			// Only the zoom bar's visibility changes here. The radar toggle just flips its flag.
			zoomBar.setVisibility(showZoomBar ? View.VISIBLE
					: View.GONE);
		} else if (item.getItemId() == R.id.action_mode_bar_stub) {
			finish();
		}

		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Update places immediately
		Location location = GeoUtils.getLastLocation();
		// Refreshes places from the last known location each time the activity becomes visible,
		// once there is a fix: until then GeoUtils holds a placeholder (0, 0), not the device's.
		if (hasFix) {
			updateLocation(location.getLatitude(), location.getLongitude(),
					location.getAltitude());
		}
	}
	/**
	 * Takes destination latitude then longitude as its two parameters. The download runs on a
	 * worker thread and the row building runs on the UI thread.
	 */
	public class DirectionsTask extends AsyncTask<Double,Void,String >{

		@Override
		protected String doInBackground(Double... params) {
			return fetchDirections(params[0],params[1]);

		}
		/**
		 * Joins all response lines without separators. If an IOException occurs, returns whatever
		 * was read so far, possibly "", which then fails JSON parsing in onPostExecute and is only
		 * logged.
		 */
		public String fetchDirections(double destLat,double destLng){
			String directionsJson = "";
			String urlString =MapUtils.buildRouteUrl(originLatitude,originLongitude,destLat,destLng);
			URL url;
			try {
				url = new URL(urlString);
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				while ((line = reader.readLine()) != null)
				{
					directionsJson += line;
				}
				reader.close();

			} catch (IOException e) {
				Logger.log(Log.getStackTraceString(e));

			}
			return directionsJson;

		}
		@Override
		protected void onPostExecute(String directionsJson){
			try {
				JSONObject rootObject = new JSONObject(directionsJson);

				JSONArray routes = rootObject.getJSONArray("routes");
				JSONObject route = routes.getJSONObject(0);
				JSONArray legs = route.getJSONArray("legs");
				JSONObject leg = legs.getJSONObject(0);
				JSONArray steps = leg.getJSONArray("steps");
				String destAddress = leg.getString("end_address");
				String sourceAddress = leg.getString("start_address");
				LayoutInflater inflater = getLayoutInflater();
				View stepView = inflater.inflate(R.layout.cast_mini_controller_default_control_buttons, null);
				ImageView img = (ImageView)stepView.findViewById(R.id.CTRL);
				TextView tv = (TextView)stepView.findViewById(R.id.FCTextView01);

				img.setBackgroundResource(R.drawable.slideupin);
				tv.setText(sourceAddress);
				stepsContainer.addView(stepView);
				for(int i=0;i<steps.length();i++){
					JSONObject step = steps.getJSONObject(i);
					// Steps are numbered from one, so the step at index 0 is shown as "1. "
					// followed by its instructions.
					Spanned instructions = htmlToSpanned(i+1+". "+step.getString("html_instructions"));
					stepView = inflater.inflate(R.layout.cast_mini_controller_default_control_buttons, null);
					img = (ImageView)stepView.findViewById(R.id.CTRL);
					tv = (TextView)stepView.findViewById(R.id.FCTextView01);
					// Only the first line of the rendered text is searched for a turn word.
					String statement = instructions.toString().split("\n")[0];
					// A missing word is treated as sitting at the end of the string. In "Turn
					// left, then right", left is found at 5 and right later, so the left arrow is
					// shown. When neither word appears, both indexes equal the length and the row
					// gets no arrow. The search is case-sensitive, so "Left" does not match.
					int leftIndex = statement.indexOf("left");
					if(leftIndex<0)
						leftIndex= statement.length();
					int rightIndex = statement.indexOf("right");
					if(rightIndex<0)
						rightIndex = statement.length();

					// show a turn arrow for whichever direction is mentioned first
					if(leftIndex!=rightIndex){
						img.setBackgroundResource((leftIndex<rightIndex)?R.drawable.turn_left:R.drawable.turn_right);
					}

					tv.setText(instructions);
					stepsContainer.addView(stepView);

				}
				stepView = inflater.inflate(R.layout.cast_mini_controller_default_control_buttons, null);
				img = (ImageView)stepView.findViewById(R.id.CTRL);
				tv = (TextView)stepView.findViewById(R.id.FCTextView01);
				tv.setText(destAddress);
				img.setBackgroundResource(R.drawable.animated_activity_slide_right_in);
				stepsContainer.addView(stepView);
			} catch (JSONException e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
		/**
		 * Removes every "null" substring and every literal newline before parsing the HTML into
		 * styled text.
		 */
		public  Spanned htmlToSpanned(String htmlString) {

			htmlString = htmlString.replace("null", "");
			htmlString = htmlString.replace("\n", "");
			return Html.fromHtml(htmlString);
		}
	}

}
