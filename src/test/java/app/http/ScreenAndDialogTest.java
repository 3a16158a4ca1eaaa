/*
 * Exercises screen loading, dialogs, launcher navigation, upload fields, popups and view lookup on
 * an activity built from screen "D". Most checks draw markup into the activity, then find views
 * with AppUtils.findViewByKey, which also searches the table and window layouts the activity
 * holds. The full name and session id live in the shared state object, so setUp sets the name
 * before building the screen that greets by it. The loading-dialog test installs a configured
 * dialog class, then removes it and clears the constructor cache so later tests get the built-in
 * dialog again.
 */
package app.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;

import app.dialogs.LoadingDialog;
import app.dialogs.ModalDialog;
import testsupport.AppCase;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ScreenAndDialogTest extends AppCase {
	private ScreenActivity a;

	@Before
	public void setUp() {
		// Set before the screen is built, because the welcome label takes its text from it.
		state.fullName = "Ann Lee";
		a = screen("D");
	}

	@Test
	public void loadScreenDrawsHereOrOpensNamedActivityAndLoginScreenLogsOff() throws Exception {
		assertEquals("Welcome Ann Lee", text("lblWelcome", a));
		// The button's bh attribute makes a tap call loadScreen for RRLGN00, the screen holding
		// txtUserId.
		draw(a, "<S><B id=\"btnOut\" v=\"Log out\" bh=\"loadScreen{RRLGN00, }\"/></S>");
		// With a session id set, the test can see that opening the login screen logs the session
		// off.
		state.sessionId = "S1";

		AppUtils.findViewByKey("btnOut", a).performClick();
		assertNotNull(AppUtils.findViewByKey("txtUserId", a));
		assertNull(AppUtils.findViewByKey("lblWelcome", a));
		assertFalse(a.getProgressDialog().isShowing());
		// Logging off finishes in the background, so the test waits for the session id to clear.
		assertTrue(Wait.until(() -> state.sessionId == null));
		// the next page drawn is not replaced by the login screen again
		draw(a, "<S><H t=\"0\"/><L id=\"lblNext\" v=\"Next\"/></S>");
		assertNull(AppUtils.findViewByKey("txtUserId", a));

		// This call starts a new ScreenActivity rather than drawing into a, so the page already
		// drawn here stays.
		AppUtils.loadScreen("d", a, "D");
		assertFalse(a.getProgressDialog().isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ScreenActivity.class.getName(), next.getComponent().getClassName());
		// Launching the recorded intent shows that the new activity builds its own screen with the
		// same greeting.
		ScreenActivity other = Robolectric.buildActivity(ScreenActivity.class, next).setup().get();
		assertEquals("Welcome Ann Lee", text("lblWelcome", other));
		assertEquals("Next", text("lblNext", a));
		// a screen name that names no activity of its own opens the default one
		AppUtils.loadScreen("d", a, "NOSUCH");
		assertEquals(ScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dialogLayoutDashboardAndLauncher() {
		// The dialog shown is the newest entry in the activity's dialog list.
		AppUtils.showDialogLayout(a, a, state.styleFactory, "RRLGN00");
		Dialog dialog = (Dialog) a.getDialogs().get(a.getDialogs().size() - 1);
		assertTrue(dialog instanceof ModalDialog && dialog.isShowing());
		View input = AppUtils.findViewByKey("txtUserId", a);
		// The key lookup returns the input inside the dialog, so findViewByKey reaches views in
		// dialogs as well.
		assertSame(input, dialog.findViewById(input.getId()));

		AppUtils.openDashboard(a);
		Intent dash = shadowOf(a).getNextStartedActivity();
		assertEquals(ScreenActivity.class.getName(), dash.getComponent().getClassName());
		// CLEAR_TOP makes the dashboard reuse the existing task entry instead of stacking a new
		// one.
		assertTrue((dash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		AppUtils.returnToLauncher(a, a);
		assertEquals(SplashScreen.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappedUploadFieldTakesAttachmentsAndPopupPointsAtView() throws Exception {
		// al lists attachments as id=name pairs split by "|"; the ids are posted under fldDocs and
		// the names are shown.
		draw(a, "<S><H t=\"0\"/><U id=\"upDocs\" fn=\"fldDocs\" h=\"0.2\" al=\"d1=Passport.pdf|d2=Bill.pdf\"/>"
				+ "<B id=\"btnSend\" v=\"Send\"/></S>");
		// Lets work posted while drawing run before the field is touched.
		shadowOf(Looper.getMainLooper()).idle();
		View upload = AppUtils.findViewByKey("upDocs", a);
		// A down and an up at the same point make a tap, which makes this field the activity's
		// current upload field.
		upload.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		upload.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(upload, a.currentUploadField.getView());

		// With no extras each id is followed by "~", giving "d1~d2~"; with allowOnlyOne each is
		// followed by "#", giving "d1#d2#".
		AppUtils.populateAttachments(a, state.styleFactory, a, new Intent());
		ListView list = (ListView) ((ViewGroup) upload).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Passport.pdf", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("d1~d2~", a.getRequestData().get("fldDocs"));
		AppUtils.populateAttachments(a, state.styleFactory, a, new Intent().putExtra("allowOnlyOne", true));
		assertEquals("d1#d2#", a.getRequestData().get("fldDocs"));

		AppUtils.showPopup(a, "btnSend", a, "", "Too large");
		AppUtils.showPopup(a, "upDocs", a, "", "Pick one");
		// popupWindows keeps popups in the order they were shown, so entry 0 is the one pointing
		// at btnSend.
		PopupWindow popup = (PopupWindow) a.popupWindows.get(0);
		assertTrue(popup.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		popup.getContentView().findViewsWithText(found, "Too large", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		popup.dismiss();
		assertFalse(((PopupWindow) a.popupWindows.get(1)).isShowing());
	}

	@Test
	public void findViewByKeyLooksInTablesAndWindowsToo() {
		TextView inTable = new TextView(a);
		TextView inWindow = new TextView(a);
		LinearLayout table = new LinearLayout(a);
		LinearLayout window = new LinearLayout(a);
		table.addView(inTable);
		window.addView(inWindow);
		a.getTableLayouts().put("t", table);
		a.getWindowLayouts().put("w", window);
		// Both views sit outside the screen layout, so only the table and window layouts can lead
		// the lookup to them.
		AppUtils.registerViewId(inTable, a, "inTable");
		AppUtils.registerViewId(inWindow, a, "inWindow");
		assertSame(inTable, AppUtils.findViewByKey("inTable", a));
		assertSame(inWindow, AppUtils.findViewByKey("inWindow", a));
		assertNull(AppUtils.findViewByKey("nothing", a));
	}

	@Test
	public void loadingDialogIsBuiltInOrConfiguredClass() throws Exception {
		// The built-in dialog is added to the activity's dialog list as it is created.
		Dialog d = LoadingDialog.create(a);
		assertTrue(d instanceof LoadingDialog);
		assertTrue(a.getDialogs().contains(d));

		Properties config = config();
		// config() gives the live properties, so naming a class here makes create build that class
		// instead.
		config.setProperty("PARAM.CUSTOM.LOADING.CLASS", BankLoading.class.getName());
		try {
			Dialog custom = LoadingDialog.create(a);
			assertTrue(custom instanceof BankLoading);
			assertTrue(a.getDialogs().contains(custom));
		} finally {
			config.remove("PARAM.CUSTOM.LOADING.CLASS");
			// LoadingDialog keeps a static constructorCache; clearing it by reflection together
			// with the property keeps BankLoading out of later tests.
			Field cache = LoadingDialog.class.getDeclaredField("constructorCache");
			cache.setAccessible(true);
			cache.set(null, null);
		}
	}

	/**
	 * Public, static and with a single-Context constructor, so it can be built from its class name
	 * alone.
	 */
	public static class BankLoading extends Dialog {
		public BankLoading(Context context) {
			super(context);
		}
	}
}
