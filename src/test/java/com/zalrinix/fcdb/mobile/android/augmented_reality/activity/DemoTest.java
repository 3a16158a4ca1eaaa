/*
 * Runs the Demo activity with location permission granted and simulated GPS positions. It then
 * checks the place markers laid out in ar_markers, the dialogs opened from them, and the options
 * menu. Demo's static flags and GeoUtils's places and search range outlive the activity, so they
 * are reset before each test. With a search range of 2 and a point at 51.5, -0.12, nine markers
 * are shown. Places and routes come from the local BankServer, so a test that stops it restarts it
 * on port 8765 in a finally block.
 */
package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import i3.GeoUtils;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import app.http.AppUtils;
import stubs.BankServer;
import testsupport.AppCase;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DemoTest extends AppCase {

	/**
	 * Activity under test, built again before each test.
	 */
	private Demo demo;
	/**
	 * Holds one TextView per shown place.
	 */
	private LinearLayout markers;

	@Before
	public void startDemo() {
		AppUtils.loadCustomProperties(app);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// These static flags survive between tests in one process, so all five are switched back
		// on.
		Demo.showAtms = Demo.showBranches = Demo.showOffers = Demo.showRadar = Demo.showZoomBar = true;
		// With no cached places, the first location update has to fetch them again.
		GeoUtils.setPlaces(null);
		GeoUtils.setSearchRange(2f);
		demo = Robolectric.buildActivity(Demo.class).setup().get();
		markers = (LinearLayout) demo.findViewById(R.id.ar_markers);
	}

	/**
	 * Sends one GPS location through the shadow LocationManager.
	 */
	private void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// the updates are asked for at most once a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The location is stamped with the current wall-clock and elapsed-realtime times, read
		// after the clock has been moved on.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) demo.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/**
	 * Joins each marker's text with a following pipe, for contains and regex checks.
	 */
	private String markerTexts() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < markers.getChildCount(); i++) {
			sb.append(((TextView) markers.getChildAt(i)).getText()).append('|');
		}
		return sb.toString();
	}

	/** a fix at the point, then the places around it shown */
	private void showPlaces() {
		fix(51.5, -0.12);
		// Waits until all nine places around the point are laid out.
		assertTrue(Wait.until(() -> markers.getChildCount() == 9));
	}

	@Test
	public void locationFixShowsPlacesAroundItFilteredBySettings() throws Exception {
		// no fix yet: nothing is shown as nearby, however long the download thread has had
		Thread.sleep(1000);
		// Idling runs any posted update, so an empty marker layout here means none was drawn
		// without a location.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, markers.getChildCount());
		showPlaces();
		assertEquals(51.5, Demo.originLatitude, 1e-9);
		assertTrue(markerTexts(), markerTexts().contains("ATM 1") && markerTexts().contains("Offer 3"));

		// Spinner2 opens the settings dialog; three options are clicked in it, after which it is
		// closed.
		demo.findViewById(R.id.Spinner2).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.action_bar_spinner).performClick();
		settings.findViewById(R.id.action_image).performClick();
		settings.findViewById(R.id.action_menu_divider).performClick();
		assertFalse(settings.isShowing());

		// A point 0.001 degrees further north; with the changed settings only three markers
		// remain.
		fix(51.501, -0.12);
		assertTrue(Wait.until(() -> markers.getChildCount() == 3));
		// Exactly three entries, each starting with Branch and a digit and ending with a pipe.
		assertTrue(markerTexts(), markerTexts().matches("(Branch \\d[^|]*\\|){3}"));
	}

	/**
	 * Clicks the marker at the index and returns the dialog that click opened.
	 */
	private Dialog pickPlace(int index) {
		markers.getChildAt(index).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void whereIsListsRouteStepsWithTurnArrows() {
		showPlaces();
		// ATM 1 lies north-east (turn right), ATM 3 south-east (turn left)
		int[] arrows = new int[2];
		// Indexes 0 and 2 are ATM 1 and ATM 3, as the title check shows.
		for (int place : new int[] { 0, 2 }) {
			// WebViewsplash in the place dialog opens the where-is dialog with the route steps.
			pickPlace(place).findViewById(R.id.WebViewsplash).performClick();
			Dialog whereIs = ShadowDialog.getLatestDialog();
			assertEquals("ATM " + (place + 1), ((TextView) whereIs.findViewById(R.id.FUNCTION)).getText().toString());
			ViewGroup steps = (ViewGroup) whereIs.findViewById(R.id.MoreMenuList);
			// Five rows: start coordinates, three numbered steps and destination coordinates.
			assertTrue(Wait.until(() -> steps.getChildCount() == 5));

			assertEquals("51.50000, -0.12000", rowText(steps, 0));
			for (int i = 1; i <= 3; i++) {
				String text = rowText(steps, i);
				assertTrue(text, text.startsWith(i + ". "));
				View arrow = steps.getChildAt(i).findViewById(R.id.CTRL);
				if (text.contains("left") || text.contains("right")) {
					// A turn step must carry the left or the right arrow drawable, chosen by its
					// text; other steps have no background.
					int expected = text.contains("left") ? 0x7f020013 : 0x7f020014;
					assertEquals(text, expected, shadowOf(arrow.getBackground()).getCreatedFromResId());
					// Subtracting the left id maps left to 0 and right to 1, so one turn per ATM
					// makes both counts 1.
					arrows[expected - 0x7f020013]++;
				} else {
					assertEquals(text, null, arrow.getBackground());
				}
			}
			// Destination row: coordinates of the form 51.x, -0.x.
			assertTrue(rowText(steps, 4).matches("51\\.\\d+, -0\\.\\d+"));
		}
		assertEquals(1, arrows[0]);
		assertEquals(1, arrows[1]);
	}

	@Test
	public void unreachablePlacesServiceKeepsPlacesShown() throws Exception {
		showPlaces();
		// With the server down, a small move still yields a location update.
		BankServer.stop();
		try {
			fix(51.5005, -0.12);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			BankServer.start(8765);
		}
		// The failed fetch must leave the nine markers already drawn.
		assertEquals(9, markers.getChildCount());
	}

	private static String rowText(ViewGroup steps, int i) {
		return ((TextView) steps.getChildAt(i).findViewById(R.id.FCTextView01)).getText().toString();
	}

	@Test
	public void placeDialogsDirectionsButtonOpensMapDirections() throws Exception {
		showPlaces();
		Dialog place = pickPlace(0);
		assertTrue(place.isShowing());
		assertEquals("ATM 1", ((TextView) place.findViewById(R.id.TextView03)).getText().toString());
		// action0 is the directions button; it starts ShowMapDirection.
		place.findViewById(R.id.action0).performClick();
		Intent next = shadowOf(demo).getNextStartedActivity();
		assertEquals(ShowMapDirection.class.getName(), next.getComponent().getClassName());
		// The static directionsUrl holds the origin, the destination and the URL-encoded place
		// name, so the space in ATM 1 becomes %20.
		assertTrue(Demo.directionsUrl, Demo.directionsUrl.startsWith(
				"https://127.0.0.1:8765/route?origin=51.5,-0.12&destination=") && Demo.directionsUrl.endsWith("&name=ATM%201"));
		ShowMapDirection map = Robolectric.buildActivity(ShowMapDirection.class, next).setup().get();
		// The map activity's first content child is the WebView, which must have loaded that same
		// URL.
		View web = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Demo.directionsUrl, shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		// a page the view shows as text: start, steps, destination
		URLConnection page = new URL(Demo.directionsUrl).openConnection();
		assertTrue(page.getContentType().startsWith("text/html"));
		// The body is decoded as UTF-8 and turned into plain text by Html.fromHtml; (?s) lets .*
		// match across line breaks.
		String text = Html.fromHtml(new String(page.getInputStream().readAllBytes(), "UTF-8")).toString();
		assertTrue(text, text.matches("(?s).*Start: 51\\.50000, -0\\.12000.*Head north.*Turn right.*Destination: 51\\.\\d+.*"));
	}

	@Test
	public void menuTogglesRadarAndZoomBarAndExits() {
		// RoboMenu lets the test fill the menu and pick items without a real options panel.
		Menu menu = new RoboMenu(demo);
		demo.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		ViewGroup frame = (ViewGroup) demo.findViewById(R.id.ar_frame);
		// The radar is the last child of ar_frame.
		View radar = frame.getChildAt(frame.getChildCount() - 1);
		View zoomBar = demo.findViewById(R.id.ar_zoom_bar);
		assertEquals(View.VISIBLE, radar.getVisibility());

		// Hiding the radar changes its menu title to Show Radar.
		demo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_menu_presenter));
		assertEquals(View.GONE, radar.getVisibility());
		assertEquals("Show Radar", menu.findItem(R.id.action_menu_presenter).getTitle().toString());
		// Selecting the zoom bar item twice hides the bar and then shows it again.
		demo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_mode_bar));
		assertEquals(View.GONE, zoomBar.getVisibility());
		demo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_mode_bar));
		assertEquals(View.VISIBLE, zoomBar.getVisibility());
		assertFalse(demo.isFinishing());
		// This item closes the activity.
		demo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_mode_bar_stub));
		assertTrue(demo.isFinishing());
	}
}
