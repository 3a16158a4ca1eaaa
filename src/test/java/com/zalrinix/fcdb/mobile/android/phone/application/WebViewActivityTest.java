/*
 * Exercises WebViewActivity under Robolectric. open builds the activity with an "offer" or "faq"
 * extra, and the test then reads what its WebView was given. That is either the URL passed to
 * loadUrl, read through loaded, or the URL and body passed to postUrl, which the PostingWebView
 * shadow keeps in static fields. The fix and confirmFix helpers deliver one GPS fix (12.5, 77.25)
 * through the shadow LocationManager, and confirmFix also presses OK on the dialog that follows.
 * The session ids in the shared AppState choose between the GET and the POST form of the offers
 * page, so setUp clears them.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.Demo;

import app.config.ResourceIds;
import app.http.AppUtils;
import testsupport.AppCase;
import testsupport.Wait;

/** The FAQ and offers page, the in-app web view and tag clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.PostingWebView.class)
public class WebViewActivityTest extends AppCase {

	/** Robolectric's WebView records loadUrl only; this records postUrl too. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static, so a test reads the last post without finding the shadow of the activity's
		 * WebView. setUp resets postedUrl only, so postedBody keeps whatever an earlier post left.
		 */
		static String postedUrl;
		static byte[] postedBody;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			postedBody = body;
		}
	}

	private static final String BASE = "https://127.0.0.1:8765";
	private static final String OFFERS = BASE + "/static/offers";

	@Before
	public void setUp() {
		// Loaded first so the activity finds its page URLs in the app's configuration. The
		// permission granted here is withdrawn only by the test that needs it denied.
		AppUtils.loadCustomProperties(app);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Null ids make the activity take the logged-out GET path;
		// offersAfterLoginArePostedAsBase64 sets them to take the POST path.
		state.sessionId = null;
		state.jsessionId = null;
		PostingWebView.postedUrl = null;
	}

	private WebViewActivity open(String key, String value) {
		Intent intent = new Intent(app, WebViewActivity.class)
				.putExtra(key, value).putExtra("label", "Offers");
		// setup() runs create, start and resume, so the page request has already been made when
		// the activity is returned. The "label" extra is the title the first test reads.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static String loaded(WebViewActivity activity) {
		return shadowOf((WebView) activity.findViewById(ResourceIds.getWebviewId(activity)))
				.getLastLoadedUrl();
	}

	@Test
	public void offersBeforeLoginAreFetchedWithTheQueryAndReloadedOnAConfirmedFix() {
		WebViewActivity activity = open("offer", "offer");
		assertEquals("Offers", ((TextView) activity.findViewById(ResourceIds.getTextView1Id(activity))).getText().toString());
		assertEquals(View.GONE, activity.findViewById(ResourceIds.getTitleBarId(activity)).getVisibility());
		// With no fix yet the coordinates go out empty, so the query ends in
		// "LATITUDE=&LONGITUDE=".
		assertEquals(OFFERS + "?&flduseragent=AndPhone&LATITUDE=&LONGITUDE=", loaded(activity));

		confirmFix(activity);
		assertEquals(OFFERS + "?&flduseragent=AndPhone&LATITUDE=12.5&LONGITUDE=77.25", loaded(activity));
		// once a fix is held, later fixes only update it: no dialog, no reload
		Dialog dialog = ShadowDialog.getLatestDialog();
		fix(activity);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(OFFERS + "?&flduseragent=AndPhone&LATITUDE=12.5&LONGITUDE=77.25", loaded(activity));
	}

	private static void fix(WebViewActivity activity) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Wait.until(() -> true) idles the main looper once and returns, which runs whatever the
		// fix queued there.
		Wait.until(() -> true);
	}

	/** Delivers a fix; the page is not reloaded until the dialog's OK is pressed. */
	private static void confirmFix(WebViewActivity activity) {
		// Kept so the check after the fix proves nothing was loaded before OK is pressed.
		String before = loaded(activity);
		fix(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(before, loaded(activity));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets the reload started by the positive button run before the caller reads
		// loaded.
		Wait.until(() -> true);
	}

	@Test
	public void withoutLocationPermissionOffersLoadAndAGrantAsksForAFixOnResume() {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<WebViewActivity> offers = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("offer", "offer")).setup();
		WebViewActivity activity = offers.get();
		// With the permission denied, setup() asks for it and still loads the page with empty
		// coordinates.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(OFFERS + "?&flduseragent=AndPhone&LATITUDE=&LONGITUDE=", loaded(activity));
		// no location is asked for until the permission is held
		fix(activity);
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Pausing and resuming makes the activity ask for location again, now that the permission
		// is held.
		offers.pause().resume();
		confirmFix(activity);
		assertEquals(OFFERS + "?&flduseragent=AndPhone&LATITUDE=12.5&LONGITUDE=77.25", loaded(activity));
	}

	@Test
	public void offersAfterLoginArePostedAsBase64() {
		state.sessionId = "S1";
		state.jsessionId = "J1";
		WebViewActivity activity = open("offer", "offer");
		// With both ids set, the page is posted rather than loaded, and JSESSIONID is set as a
		// cookie for the offers URL.
		assertEquals(OFFERS, PostingWebView.postedUrl);
		assertEquals("JSESSIONID=J1", CookieManager.getInstance().getCookie(OFFERS));
		assertEquals("&IDSESSION=S1&fldDeviceId=43&JSESSIONID=J1&flduseragent=AndPhone&LATITUDE=&LONGITUDE=&ISFULLSCREEN=true",
				new String(Base64.decode(PostingWebView.postedBody, Base64.DEFAULT)));
		confirmFix(activity);
		// The confirmed fix leads to a new post; the trailing '&' shows further fields follow the
		// coordinates.
		assertTrue(new String(Base64.decode(PostingWebView.postedBody, Base64.DEFAULT)).contains("&LATITUDE=12.5&LONGITUDE=77.25&"));
	}

	/** openWebView and tag clicks open their activities (the call button: ErrorPopupDialogTest). */
	@Test
	public void webViewAndTagsOpenTheirActivities() {
		state.serverListUrl = null;
		WebViewActivity activity = open("faq", "faq");
		assertEquals(BASE + "/static/faq", loaded(activity));
		// no offer page to reload: a fix is kept without asking
		fix(activity);
		assertNull(ShadowDialog.getLatestDialog());
		// The path and query are joined with '?', giving /static/faq?q=1. Building the started
		// intent shows that ATGWebViewActivity loads it.
		AppUtils.openWebView("/static/faq", "q=1", activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ATGWebViewActivity.class.getName(), intent.getComponent().getClassName());
		ATGWebViewActivity atg = Robolectric.buildActivity(ATGWebViewActivity.class, intent).setup().get();
		assertEquals(BASE + "/static/faq?q=1", shadowOf((WebView) atg.findViewById(
				ResourceIds.getAtgWebviewId())).getLastLoadedUrl());

		View tagged = new View(activity);
		tagged.setTag("RROFR01");
		// RROFR01 starts the offers page and RRBRL01 starts Demo, each returning true; the tag
		// OTHER returns false.
		assertTrue(AppUtils.handleTagClick(tagged, activity));
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("offer", intent.getStringExtra("offer"));
		tagged.setTag("RRBRL01");
		assertTrue(AppUtils.handleTagClick(tagged, activity));
		assertEquals(Demo.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tagged.setTag("OTHER");
		assertFalse(AppUtils.handleTagClick(tagged, activity));
	}
}
