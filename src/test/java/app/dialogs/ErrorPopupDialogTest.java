/*
 * Robolectric tests of the error popup shown over a screen activity, sending real requests through
 * AppUtils and HttpWorker. Each test builds the popup through show, finds its buttons by label and
 * clicks them. It then checks which activity was started, the session id in the shared state, and
 * the dialog's layout. The expired and favourite flags and the "~"-separated parts of the message
 * decide which buttons appear and what OK and Call do.
 */
package app.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.http.AppUtils;
import app.http.HttpWorker;
import app.http.NetworkStatus;
import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;
import testsupport.AppCase;
import testsupport.Wait;

/** The error popup's OK, call, email and more-details buttons. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPopupDialogTest extends AppCase {
	private ScreenActivity activity;

	/**
	 * Every test starts logged off, on screen "D" (ScreenActivity, per AppUtilsTest), and
	 * NetworkStatus gets the context it checks the connection with.
	 */
	@Before
	public void setUp() {
		NetworkStatus.setContext(app);
		state.sessionId = null;
		activity = screen("D");
	}

	/**
	 * Returns the latest dialog Robolectric recorded, which is the one showError just opened.
	 */
	private AlertDialog show(boolean expired, boolean favourite, String message) {
		new ErrorPopupDialog(activity, activity, expired, favourite).showError(message);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Depth-first search of the view tree for a Button whose text matches exactly; returns null
	 * when none matches.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	private Button button(AlertDialog d, String text) {
		return button(d.getWindow().getDecorView(), text);
	}

	/**
	 * Logs in with the demo credentials, then waits until the activity has started its next
	 * screen, by which time the response has set the session id it returns.
	 */
	private String login() {
		activity.getRequestData().put("fldLoginUserId", "demo");
		activity.getRequestData().put("fldPassword", "demo1234");
		AppUtils.startRequest("RRLGN01", activity, activity);
		assertTrue(Wait.until(() -> shadowOf(activity).getNextStartedActivity() != null));
		return state.sessionId;
	}

	/**
	 * Peeking leaves the intent queued, so getNextStartedActivity can still take it after the
	 * wait.
	 */
	private Intent launcherStarted() {
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void okLogsOffReturnsToLauncherAndSendsFavourite() {
		String sid = login();
		AlertDialog d = show(false, true, "Saved");
		button(d, "OK").performClick();
		assertEquals(SplashScreen.class.getName(), launcherStarted().getComponent().getClassName());
		assertNull(state.sessionId);
		assertFalse(d.isShowing());
		// the logoff request ended the session on the server
		state.sessionId = sid;
		assertTrue(((String) new HttpWorker().postRequest("&fldRequestId=RRACC00", app)).contains("se=\"Y\""));
		state.sessionId = null;
		// With the favourite flag set, OK also sends the favourite request, and its confirmation
		// reaches the activity's screen.
		assertTrue(Wait.until(() -> texts(activity.getScreenLayout()).contains("RRUPS61 has been saved as a favourite")));
	}

	@Test
	public void okOfflineLogsOffOnlyWhenSessionExpired() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		state.sessionId = "S1";
		AlertDialog d = show(false, false, "Offline");
		button(d, "OK").performClick();
		assertFalse(d.isShowing());
		// Runs any work posted to the main looper, so an activity started late would be caught by
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("S1", state.sessionId);
		// With expired true, OK logs off and returns to the launcher even with no network.
		button(show(true, false, "Expired"), "OK").performClick();
		assertEquals(SplashScreen.class.getName(), launcherStarted().getComponent().getClassName());
		assertNull(state.sessionId);
	}

	@Test
	public void callOpensWebViewAtBaseOfServerUrlAndEmailOpensChooser() {
		AlertDialog d = show(false, false, "Payment failed~acc=1~/offers");
		button(d, "Call").performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(ATGWebViewActivity.class.getName(), call.getComponent().getClassName());
		// For "text~params~path", the path is appended to the base of the server URL, and the part
		// between the two "~" becomes URLPARAMS.
		assertEquals("https://127.0.0.1:8765/offers", call.getStringExtra("URL"));
		assertEquals("acc=1", call.getStringExtra("URLPARAMS"));
		button(d, "Email").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertEquals("Mobile banking", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void moreDetailsTogglesFooterShownOnlyWithSuffix() {
		AlertDialog d = show(false, false, "Payment failed~acc=1~/offers");
		Button more = button(d, "More details");
		// The footer is looked up by view id 8; More details animates its height, and waiting 1200
		// ms lets the animation finish before its height is read.
		View footer = d.getWindow().getDecorView().findViewById(8);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals("Hide details", more.getText().toString());
		assertEquals(50, footer.getLayoutParams().height);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals("More details", more.getText().toString());
		assertEquals(0, footer.getLayoutParams().height);
		// without "~", or with an empty suffix: no footer, no toggle
		for (String message : new String[] { "Plain", "Payment failed~acc=1~" }) {
			AlertDialog plain = show(false, false, message);
			assertFalse(button(plain, "More details").isShown());
			assertFalse(button(plain, "Call").isShown());
		}
	}
}
