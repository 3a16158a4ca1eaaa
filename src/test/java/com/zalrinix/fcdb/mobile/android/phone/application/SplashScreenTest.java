/*
 * Launches SplashScreen with Robolectric and follows what it does next. Without a stored agreement
 * it opens the legal policies screen for a result; once "agree" is "Y" in the apppreferences file,
 * it runs an access check against the local BankServer. The answer either starts ScreenActivity at
 * the login screen or shows an AlertDialog whose positive button opens the store or finishes the
 * splash. Tests change static BankServer fields, or stop the server, and restore them in finally,
 * because every later test shares them. Helpers use Wait.until for alerts and started intents that
 * appear asynchronously.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ResourceIds;
import app.http.AppUtils;
import app.security.CertificateStore;
import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;
import remote.VersionDatabase;
import stubs.BankServer;
import testsupport.AppCase;
import testsupport.Wait;

/** Launch, access check, first-run legal policies, deep-link parameters, from SplashScreen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppCase {

	private static SharedPreferences prefs() {
		// The same preferences file in which launch stores defaultLang and the agreement.
		return RuntimeEnvironment.getApplication().getSharedPreferences("apppreferences", Context.MODE_PRIVATE);
	}

	/** Starts SplashScreen; with a stored agreement it runs the access check against the stand-in server. */
	private static SplashScreen launch(Intent intent, boolean agreed) {
		if (agreed) {
			// commit writes synchronously, so the agreement is stored before the activity is
			// built.
			prefs().edit().putString("agree", "Y").commit();
		}
		return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
	}

	private static AlertDialog alert() {
		// Fails the test if no alert appears within the wait.
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog) {
		// Idling the main looper after the click lets anything the handler posted run before the
		// caller checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent launched(SplashScreen splash) {
		// The wait's result is ignored; if nothing starts, null comes back and the caller's
		// assertion fails.
		Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void launchDrawsSplashScreenStyledByPreloginCss() {
		// keyStore is cleared so that the later check proves launch loads it again.
		CertificateStore.keyStore = null;
		// A leftover session id must be cleared by launch.
		state.sessionId = "left over";
		SplashScreen splash = launch(new Intent(), false);

		// layout is read directly, because the test is in SplashScreen's package.
		TextView title = (TextView) splash.layout.getChildAt(0);
		assertEquals("Mobile Banking", title.getText().toString());
		assertEquals(0xFFC8102E, title.getCurrentTextColor());
		assertTrue(splash.layout.getChildAt(1) instanceof ImageView);
		assertTrue(splash.layout.getChildAt(1).getPaddingTop() > 0);
		assertNull(state.sessionId);
		assertNotNull(CertificateStore.keyStore);
		assertEquals("https://127.0.0.1:8765/internet", AppUtils.getParam("PARAM.VALUE.FCDBURL", splash));
		assertTrue(prefs().contains("defaultLang"));
		// Launch must install an uncaught-exception handler from the crash package.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("crash.CrashReporter"));
	}

	@Test
	public void allowedDeviceUpdatesResourcesAndOpensLoginScreen() {
		SplashScreen splash = launch(new Intent(), true);

		Intent next = launched(splash);
		assertEquals(ScreenActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with these extras: screen, user type, language and entity.
		assertEquals("RRLGN00", next.getStringExtra("SCREEN_ID"));
		assertEquals("PRELOGIN", next.getStringExtra("USER_TYPE"));
		assertEquals("en", next.getStringExtra("LANG_TYPE"));
		assertEquals("T001", next.getStringExtra("ENTITY_TYPE"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// IVRMS brought the server's resources (version 2)
		assertTrue(Wait.until(() -> {
			// The database is opened and closed on every poll; version 2 shows that the update
			// finished.
			VersionDatabase versions = new VersionDatabase(splash);
			versions.open();
			String version = versions.readVersion();
			versions.close();
			return version.equals("2");
		}));
	}

	@Test
	public void oldVersionForcesUpdateThroughStore() {
		// A higher minAppVersion makes the installed app too old; finally resets it to 1.0.
		BankServer.minAppVersion = 2;
		try {
			SplashScreen splash = launch(new Intent(), true);
			AlertDialog dialog = alert();
			assertEquals(splash.getString(R.string.APP_UPDATE_DIALOG_TITLE), shadowOf(dialog).getTitle());
			// The dialog cannot be cancelled, so the only way out is its button.
			assertFalse(shadowOf(dialog).isCancelable());

			press(dialog);
			Intent store = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The store intent is a market details URI for this package, and no other activity
			// follows it.
			assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			BankServer.minAppVersion = 1.0;
		}
	}

	@Test
	public void refusedOrRootedDeviceIsToldAndSplashFinishes() {
		// An entity the server refuses; finally restores T001, the one the other tests need.
		BankServer.entity = "T999";
		try {
			SplashScreen splash = launch(new Intent(), true);
			AlertDialog dialog = alert();
			assertEquals(splash.getString(R.string.device_not_allowed_dialog_title), shadowOf(dialog).getTitle());
			press(dialog);
			assertTrue(splash.isFinishing());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			BankServer.entity = "T001";
		}

		// rooted: the device check is not even asked
		ShadowAlertDialog.reset();
		// Adding test-keys to the build tags is the rooted case; here the message is checked
		// rather than the title.
		ShadowBuild.setTags("release-keys,test-keys");
		SplashScreen splash = launch(new Intent(), true);
		AlertDialog dialog = alert();
		assertEquals(splash.getString(R.string.device_not_allowed_dialog_message), shadowOf(dialog).getMessage());
		press(dialog);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void noAnswerShowsNullResponseAlertAndFinishes() throws Exception {
		// With no server there is no answer, so the null_response alert is shown.
		BankServer.stop();
		try {
			SplashScreen splash = launch(new Intent(), true);
			AlertDialog dialog = alert();
			assertEquals(splash.getString(R.string.null_response), shadowOf(dialog).getMessage());
			press(dialog);
			assertTrue(splash.isFinishing());
		} finally {
			BankServer.start(8765);
		}
	}

	/** Opens the legal terms of a first run, presses agree or disagree and hands the answer back. */
	private static LegalPoliciesActivity answerLegal(SplashScreen splash, int button) {
		// The request is popped from the for-result queue, and the plain started queue is popped
		// too, so a later launched() sees only what starts after the answer.
		ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
		shadowOf(splash).getNextStartedActivity();
		assertEquals(LegalPoliciesActivity.class.getName(), request.intent.getComponent().getClassName());
		LegalPoliciesActivity legal = Robolectric.buildActivity(LegalPoliciesActivity.class, request.intent).setup()
				.get();
		// The web view id comes from ResourceIds; it must have loaded the terms page from the
		// local server.
		WebView terms = legal.findViewById(ResourceIds.getLegalPageWebviewId(legal));
		assertEquals("https://127.0.0.1:8765/static/terms", shadowOf(terms).getLastLoadedUrl());
		legal.findViewById(button).performClick();
		assertTrue(legal.isFinishing());
		// Hands the legal activity's result code and intent back to the splash, as the system does
		// when that activity finishes.
		shadowOf(splash).receiveResult(request.intent, shadowOf(legal).getResultCode(),
				shadowOf(legal).getResultIntent());
		return legal;
	}

	@Test
	public void firstRunAgreeStoresAgreementAndRunsAccessCheck() {
		SplashScreen splash = launch(new Intent(), false);
		LegalPoliciesActivity legal = answerLegal(splash, ResourceIds.getAgreeId());

		// Agree sends back "A", the splash stores agree=Y and then the access check starts
		// ScreenActivity.
		assertEquals("A", shadowOf(legal).getResultIntent().getStringExtra("data"));
		assertEquals("Y", prefs().getString("agree", "NA"));
		assertEquals(ScreenActivity.class.getName(), launched(splash).getComponent().getClassName());
	}

	@Test
	public void firstRunDisagreeFinishesSplash() {
		SplashScreen splash = launch(new Intent(), false);
		// a screen closed with no answer (no result intent) leaves the splash as it is
		shadowOf(splash).receiveResult(shadowOf(splash).peekNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(splash.isFinishing());
		LegalPoliciesActivity legal = answerLegal(splash, ResourceIds.getDisagreeId());

		// Disagree sends back "F"; nothing is stored and the splash finishes.
		assertEquals("F", shadowOf(legal).getResultIntent().getStringExtra("data"));
		assertFalse(prefs().contains("agree"));
		assertTrue(splash.isFinishing());
	}

	/**
	 * Collects the messages logged under the FCDB tag, in order.
	 */
	private static List<String> logged() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCDB")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void viewIntentLogsConfiguredQueryParameters() {
		Uri link = Uri.parse("fcdb://open?screen=RRLGN00&ref=mail&other=1");
		ShadowLog.clear();
		launch(new Intent(Intent.ACTION_VIEW, link), false);
		List<String> messages = logged();
		// screen and ref are logged as name:value, and other is not, so only some parameter names
		// are logged.
		assertTrue(messages.contains("screen:RRLGN00"));
		assertTrue(messages.contains("ref:mail"));
		assertFalse(messages.toString().contains("other"));

		// only a VIEW intent is read
		ShadowLog.clear();
		// The same link with ACTION_MAIN must log no parameters.
		launch(new Intent(Intent.ACTION_MAIN, link), false);
		assertFalse(logged().toString().contains("screen:"));
	}
}
