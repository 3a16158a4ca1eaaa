/*
 * Drives ScreenActivity against the local BankServer through full request round trips. Tests type
 * credentials, click the login button, follow the started intent into the next screen, and wait
 * with Wait.until for each answer that is drawn asynchronously. Session fields on the shared state
 * object carry results from one request to the next, so setUp blanks them before each test.
 * Screens are read back as text through texts(), with each text followed by a pipe, and assertions
 * match fragments of that string.
 */
package app.render;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.ResourceIds;
import app.http.AppUtils;
import app.http.HttpWorker;
import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.Demo;
import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import setup.NetworkInitializer;
import storage.RmsDatabase;
import store.MessageStore;
import stubs.BankServer;
import testsupport.AppCase;
import testsupport.Wait;

/** Server-driven screens (login, session expiry, the dashboard), the offline request cache and logoff. */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest extends AppCase {

	@Before
	public void setUp() {
		// Without this reset, a session left by an earlier test could skip the login or replay a
		// request.
		state.sessionId = null;
		state.jsessionId = null;
		state.requestMode = null;
		state.replayRequest = false;
		state.userType = null;
	}

	/**
	 * Fills txtUserId and txtPassword on the given screen and clicks btnLogin; the answer arrives
	 * later, so callers wait for it.
	 */
	private static void login(ScreenActivity a, String user, String password) {
		((TextView) AppUtils.findViewByKey("txtUserId", a)).setText(user);
		((TextView) AppUtils.findViewByKey("txtPassword", a)).setText(password);
		AppUtils.findViewByKey("btnLogin", a).performClick();
	}

	/**
	 * Polls until the screen text contains the fragment, and returns false if Wait.until gives up
	 * first.
	 */
	private static boolean shows(ScreenActivity a, String text) {
		return Wait.until(() -> texts(a.getScreenLayout()).contains(text));
	}

	/** Logs in as the stand-in's user and opens the dashboard that the login answer starts. */
	private ScreenActivity dashboard() {
		ScreenActivity login = screen("RRLGN00");
		login(login, "demo", "demo1234");
		// The login answer starts the dashboard as a new activity, so the test waits for the
		// intent and builds that activity itself from it.
		assertTrue(Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ScreenActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ScreenActivity.class, next).setup().get();
	}

	@Test
	public void loginOpensDashboardWhoseButtonsOpenBranchLocatorAndDrawAccounts() {
		ScreenActivity dashboard = dashboard();
		assertEquals("Demo Customer", state.fullName);
		assertEquals("RETAIL", state.userType);
		// the post-login RMS check brought the stand-in's resources
		assertTrue(Wait.until(() -> new RmsDatabase(app).read("splashscreen") != null));
		assertNotNull(state.sessionId);
		// After login the two session ids must be equal.
		assertEquals(state.sessionId, state.jsessionId);
		assertTrue(texts(dashboard.getScreenLayout()).contains("Welcome Demo Customer|"));

		AppUtils.findViewByKey("btnBranchLocator", dashboard).performClick();
		assertEquals(Demo.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		AppUtils.findViewByKey("btnAccounts", dashboard).performClick();
		assertTrue(shows(dashboard, "Your accounts|"));
		ListView accounts = (ListView) AppUtils.findViewByKey("lstAccounts", dashboard);
		assertEquals(2, accounts.getAdapter().getCount());
		// Row 1's texts joined with pipes: name and number, balance, limit and points.
		assertEquals("Savings account 100-3007|12,000.00 EUR|Limit: 0.00 EUR|Points: 85|", texts(accounts.getChildAt(1)));
		// a tapped row is selected: its limit and points line shows in the selected style; another tap moves it
		for (int tapped = 0; tapped < 2; tapped++) {
			// Each row view is passed with its index as both position and id; idling the main
			// looper lets the click handling finish before the checks.
			accounts.performItemClick(accounts.getChildAt(tapped), tapped, tapped);
			shadowOf(Looper.getMainLooper()).idle();
			// The tapped position is stored against the list in the activity's selection states.
			assertEquals(tapped, dashboard.getSelectionStates().get(accounts));
			for (int i = 0; i < 2; i++) {
				ViewGroup row = (ViewGroup) accounts.getChildAt(i);
				// Only the tapped row shows its second child and has the selected ColorDrawable
				// background; the other row hides that child.
				assertEquals(i == tapped ? View.VISIBLE : View.GONE, row.getChildAt(1).getVisibility());
				assertEquals(i == tapped, row.getBackground() instanceof ColorDrawable
						&& ((ColorDrawable) row.getBackground()).getColor() == 0xFFFDE7EA);
			}
		}
		// The last tap was row 1, so the key lstAccounts maps to 100-3007, the number in that
		// row's text.
		assertEquals("100-3007", dashboard.getSelectedRows().get("lstAccounts"));
	}

	@Test
	public void wrongPasswordAddsErrorBelowLoginAndStartsNoSession() {
		ScreenActivity login = screen("RRLGN00");
		login(login, "demo", "wrong");
		// The login screen's texts stay and the error line comes after them, so the whole sequence
		// is matched in order.
		assertTrue(shows(login, "Login|demo|wrong|Login|The user id or password you entered is not correct.|"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(state.sessionId);
	}

	@Test
	public void requestDrawsResponseAndRefreshReplaysIt() {
		ScreenActivity a = screen("D");
		a.getRequestData().put("fldAccount", "12345");
		// Sends RRACC00 with the request data put above; the answer replaces the screen's
		// contents.
		AppUtils.startRequest("RRACC00", a, a);
		assertTrue(shows(a, "RRACC00|fldAccount: 12345|"));
		assertFalse(texts(a.getScreenLayout()).contains("Welcome"));
		// the response's header cleared the request data; only the replay sends the field again
		((ViewGroup) a.getScreenLayout()).removeAllViews();
		AppUtils.refreshRequest(a, a);
		assertTrue(shows(a, "RRACC00|fldAccount: 12345|"));
	}

	@Test
	public void expiredSessionShowsLoginThenReplaysTheRequest() {
		// The server does not know this session id, so the first request gets a session-expired
		// answer.
		state.sessionId = "UNKNOWN";
		ScreenActivity a = screen("D");
		a.getRequestData().put("fldAccount", "12345");
		AppUtils.startRequest("RRACC00", a, a);
		assertTrue(shows(a, "Your session has expired"));
		// The expired answer sets replayRequest, so the login that follows resends RRACC00 instead
		// of opening a new activity, as the null next-activity check confirms.
		assertTrue(state.replayRequest);
		login(a, "demo", "demo1234");
		assertTrue(shows(a, "RRACC00|fldAccount: 12345|"));
		assertNotEquals("UNKNOWN", state.sessionId);
		assertFalse(state.replayRequest);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void modeYRecordsResponsesAndModeNAnswersOffline() throws Exception {
		// A new NetworkInitializer follows each change of the mode property, so each phase starts
		// with the mode just set; Y records answers.
		config().setProperty("PARAM.VALUE.REQUESTMODE", "Y");
		new NetworkInitializer(app);
		ScreenActivity a = screen("D");
		a.getRequestData().put("fldAccount", "777");
		AppUtils.startRequest("RRSTM00", a, a);
		assertTrue(shows(a, "RRSTM00|fldAccount: 777|"));
		// The recorded answer is looked up in MessageStore under the URL-encoded request id.
		assertTrue(Wait.until(() -> new MessageStore(app).load(1, AppUtils.urlEncode("RRSTM00")) != null));
		// With the server stopped, any answer in mode N must come from what was recorded.
		BankServer.stop();
		try {
			config().setProperty("PARAM.VALUE.REQUESTMODE", "N");
			new NetworkInitializer(app);
			ScreenActivity offline = screen("D");
			AppUtils.startRequest("RRSTM00", offline, offline);
			// The text matches the online answer, fldAccount 777 included, although this activity
			// set no request data.
			assertTrue(shows(offline, "RRSTM00|fldAccount: 777|"));
			// nothing recorded for this id: no answer
			AppUtils.startRequest("RRNEW00", offline, offline);
			// An id with no recording gets the null response toast, and the screen keeps its
			// earlier text.
			assertTrue(Wait.until(() -> app.getString(ResourceIds.getNullResponseMessage(app)).equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(texts(offline.getScreenLayout()).contains("fldAccount: 777|"));
		} finally {
			// Resets the mode to empty, clears the cached requestMode and restarts the server on
			// 8765, so later tests run online.
			config().setProperty("PARAM.VALUE.REQUESTMODE", "");
			state.requestMode = null;
			BankServer.start(8765);
		}
	}

	@Test
	public void dashboardLogOffPostsLogoffClearsSessionAndDrawsLoginScreen() {
		ScreenActivity dashboard = dashboard();
		String sid = state.sessionId;
		// on the default phone (320x470 dp) every control of the dashboard has a size on screen
		ViewGroup screen = (ViewGroup) dashboard.getScreenLayout();
		for (int i = 0; i < screen.getChildCount(); i++) {
			View control = screen.getChildAt(i);
			// Layout finishes asynchronously, so each child is waited on until it has a height and
			// ends inside the screen.
			assertTrue(Wait.until(() -> control.getHeight() > 0 && control.getBottom() <= screen.getHeight()));
		}
		AppUtils.findViewByKey("btnLogoff", dashboard).performClick();
		// the logoff answer arrives before the login screen's activity is created
		assertTrue(Wait.until(() -> state.sessionId == null && state.lastRequestData.isEmpty()));
		// The logoff starts the login screen; the test builds that activity from the dashboard's
		// started intent.
		ScreenActivity login = Robolectric.buildActivity(ScreenActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		assertNotNull(AppUtils.findViewByKey("txtUserId", login));
		// the server has ended that session
		state.sessionId = sid;
		// The old id is put back only for this post and cleared after it; the answer must carry
		// se="Y".
		String answer = (String) new HttpWorker().postRequest("&fldRequestId=RRACC00", app);
		state.sessionId = null;
		assertTrue(answer, answer.contains("se=\"Y\""));
	}
}
