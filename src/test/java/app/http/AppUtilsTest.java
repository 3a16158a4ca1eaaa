/*
 * Robolectric tests of AppUtils helpers, run against the application context with the custom
 * properties reloaded before each test: sharing and intents, locale and localized text,
 * query-string encoding, action strings, ATM and branch messages, dates, the GCM id, styles and
 * screen units. Several tests change shared state (the default locale, the AppState singleton,
 * AppUtils' static percentages and the test config), so each puts back what it changed. That keeps
 * later tests from inheriting it.
 */
package app.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;

import app.style.CssAttributes;
import app.style.StyleFactory;
import state.AppState;
import testsupport.AppCase;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	private Context context;
	/**
	 * The process-wide singleton, so values set here outlive the test; tearDown resets the
	 * encoding flag.
	 */
	private AppState appState = AppState.getInstance();
	private Locale savedLocale;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AppUtils.loadCustomProperties(context);
		savedLocale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		// initLocale changes the JVM default locale, which would otherwise carry over to later
		// tests.
		Locale.setDefault(savedLocale);
		appState.requestEncodingFlag = null;
	}

	/**
	 * Unwraps the chooser an activity started last, checks that it wraps an ACTION_SEND intent of
	 * the given type, and returns that inner intent.
	 */
	private static Intent chosen(Activity activity, String type) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		assertEquals(type, inner.getType());
		return inner;
	}

	@Test
	public void screenshotIsStoredSharedAndMailed() throws Exception {
		ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		Uri image = AppUtils.takeScreenshot(activity, activity, false, null);
		assertNotNull(image);
		assertEquals("Image saved in " + image, ShadowToast.getTextOfLatestToast());
		try (InputStream in = activity.getContentResolver().openInputStream(image)) {
			// Matching widths show that the stored image is a capture of the whole window at full
			// width.
			assertEquals(activity.getWindow().getDecorView().getWidth(), BitmapFactory.decodeStream(in).getWidth());
		}

		AppUtils.shareImage(image, activity, activity, null);
		assertEquals(image, chosen(activity, "image/*").getParcelableExtra(Intent.EXTRA_STREAM));
		AppUtils.sendEmail(new String[] { "help@bank.example" }, activity);
		assertArrayEquals(new String[] { "help@bank.example" },
				chosen(activity, "text/plain").getStringArrayExtra(Intent.EXTRA_EMAIL));

		AppUtils.dialNumber("0800123", activity);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0800123", call.getDataString());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so hideKeyboard has something visible to hide.
		imm.showSoftInput(activity.getScreenLayout(), 0);
		AppUtils.hideKeyboard(activity.getScreenLayout().getWindowToken(), activity);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void localeFollowsStoredOrConfiguredLanguage() throws Exception {
		AppUtils.initLocale(context);
		assertEquals("en", Locale.getDefault().getLanguage());
		assertArrayEquals(new String[] { "English", "العربية" }, appState.languageNames);
		assertFalse(AppUtils.isRtlLanguage(context));

		// A stored index in "defaultLang" overrides the configured default: index 1 selects "ar",
		// a right-to-left language.
		context.getSharedPreferences("apppreferences", Context.MODE_PRIVATE).edit().putInt("defaultLang", 1)
				.commit();
		AppUtils.initLocale(context);
		assertEquals(1, appState.selectedLanguageIndex);
		assertEquals("ar", Locale.getDefault().getLanguage());
		assertTrue(AppUtils.isRtlLanguage(context));

		TextView view = new TextView(context);
		AppUtils.setLocalizedText(view, "K_LANG_LIST", context);
		assertEquals("en,ar", view.getText().toString());
		// A blank key leaves the view's earlier text untouched, while an unknown key is shown as
		// the key itself.
		AppUtils.setLocalizedText(view, " ", context);
		assertEquals("en,ar", view.getText().toString());
		AppUtils.setLocalizedText(view, "K_NO_SUCH_KEY", context);
		assertEquals("K_NO_SUCH_KEY", view.getText().toString());

		// a configured default that is not in the list: the first language
		context.getSharedPreferences("apppreferences", Context.MODE_PRIVATE).edit().clear().commit();
		AppCase.config().setProperty("PARAM.DEFAULT.LANG", "fr");
		try {
			AppUtils.initLocale(context);
		} finally {
			// Restored in finally, so a failing initLocale cannot leave "fr" in the shared config.
			AppCase.config().setProperty("PARAM.DEFAULT.LANG", "en");
		}
		assertEquals(0, appState.selectedLanguageIndex);
		assertEquals("en", Locale.getDefault().getLanguage());
	}

	@Test
	public void queryStringEncodesValuesByFlag() {
		// Every byte of the UTF-8 form is encoded, letters too: "a" becomes %61, é takes two bytes
		// (%C3%A9) and € takes three (%E2%82%AC).
		assertEquals("%61%20%C3%A9%E2%82%AC", AppUtils.urlEncode("a é€"));
		Hashtable data = new Hashtable();
		data.put("fldRequestId", "RR 01");
		appState.requestEncodingFlag = "Y";
		// Each pair is written as "&key=value"; with the flag "Y" the value goes unencoded, space
		// included, and with a null flag every byte is encoded.
		assertEquals("&fldRequestId=RR 01", AppUtils.buildQueryString(data));
		appState.requestEncodingFlag = null;
		assertEquals("&fldRequestId=%52%52%20%30%31", AppUtils.buildQueryString(data));
	}

	@Test
	public void stripFireRequestDropsALoneRequest() {
		// Only an action string that is a single fireRequest is emptied; one joined to other
		// actions with "#" is kept whole.
		assertEquals("", AppUtils.stripFireRequest("fireRequest{RRUPS61, ,P}"));
		assertEquals("show{a}#fireRequest{X, ,P}", AppUtils.stripFireRequest("show{a}#fireRequest{X, ,P}"));
		assertEquals("hide{b}", AppUtils.stripFireRequest("hide{b}"));
	}

	@Test
	public void atmBranchMessageByErrorCodeAndResults() throws Exception {
		// A nonzero first element of "M" gives the first text under "e"; with 0, an empty list at
		// index 7 of "LV1" gives the no-results text, and a nonempty one gives null.
		assertEquals("Service down", AppUtils.getAtmBranchMessage(
				new JSONObject("{\"M\":[1,\"\",{\"e\":[\"Service down\"]}]}"), context));
		assertEquals("No ATM or branch found.", AppUtils.getAtmBranchMessage(
				new JSONObject("{\"M\":[0],\"LV1\":[0,0,0,0,0,0,0,[]]}"), context));
		assertNull(AppUtils.getAtmBranchMessage(new JSONObject("{\"M\":[0],\"LV1\":[0,0,0,0,0,0,0,[1]]}"), context));
	}

	@Test
	public void datesAreParsedAndComparedByDay() {
		// English default locale, so the month name "March" parses.
		Locale.setDefault(Locale.ENGLISH);
		appState.selectedDate = "March 05 2024,Tuesday";
		AppUtils utils = new AppUtils();
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), utils.getSelectedDate().getTime());
		// The times are compared by calendar day only: 23:00 and 01:00 on the same day give 0, and
		// any time on the day before sorts below.
		assertEquals(0, utils.compareDates(new GregorianCalendar(2024, 2, 5, 23, 0).getTime(),
				new GregorianCalendar(2024, 2, 5, 1, 0).getTime()));
		assertTrue(utils.compareDates(new GregorianCalendar(2024, 2, 4, 23, 0).getTime(),
				new GregorianCalendar(2024, 2, 5, 1, 0).getTime()) < 0);
		assertTrue(utils.isNumeric("-12.5"));
		assertFalse(utils.isNumeric("12a"));
	}

	@Test
	public void gcmIdOnlyForCurrentVersion() {
		// The stored id is returned only while the stored APP_VERSION equals the running version
		// code; after a version change it comes back as "".
		context.getSharedPreferences("GCM", Context.MODE_PRIVATE).edit().putString("GCM_REG_ID", "reg-1")
				.putInt("APP_VERSION", AppUtils.getVersionCode(context)).commit();
		assertEquals("reg-1", AppUtils.getGcmRegId(context, null));
		context.getSharedPreferences("GCM", Context.MODE_PRIVATE).edit().putInt("APP_VERSION", 0).commit();
		assertEquals("", AppUtils.getGcmRegId(context, null));
	}

	@Test
	public void stylesAndScreenUnitsApply() {
		CssAttributes css = StyleFactory.create(appState.screenDimensions, context, "prelogin.css")
				.getStyle("LoginButton");
		FCButton button = new FCButton(context, css);
		button.setPadding(0, 0, 0, 0);
		button.setBackgroundDrawable(null);
		// Padding and background were cleared first, so their values after the call can only have
		// come from the style.
		AppUtils.applyStyle(context, button, true);
		assertEquals(css.paddingLeft, button.getPaddingLeft());
		assertTrue(css.paddingLeft > 0);
		assertNotNull(button.getBackground());

		AppUtils.applyBackground(context, button, css, true);
		assertEquals(css.backgroundColor, ((ColorDrawable) button.getBackground()).getColor());
		// Passing true sets a plain ColorDrawable of the style's background colour; passing false
		// sets a GradientDrawable.
		AppUtils.applyBackground(context, button, css, false);
		assertTrue(button.getBackground() instanceof GradientDrawable);

		RuntimeEnvironment.setQualifiers("hdpi");
		// hdpi has a density of 1.5, so 10 dp is 15 px and 15 px converts back to 10 dp.
		assertEquals(15, AppUtils.dpToPx(context, 10));
		assertEquals(10f, AppUtils.pxToDp(context, 15f), 0.001f);
		AppUtils.widthPercent = 50;
		AppUtils.heightPercent = 25;
		// Scaling takes the set percentage of the size: 50% of 200 is 100, and 25% of 200 is 50.
		assertEquals(100, new AppUtils().scaleWidth(200));
		assertEquals(50, new AppUtils().scaleHeight(200));
		// The percentages are static, so they are reset to 0 for later tests.
		AppUtils.widthPercent = AppUtils.heightPercent = 0;

		assertEquals(ScreenActivity.class.getName(), AppUtils.getActivityScreen("D", context));
	}
}
