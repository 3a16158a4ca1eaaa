package testsupport;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;

import app.config.ResourceIds;
import app.http.AppUtils;
import app.parser.ConfigParser;
import app.render.ResponseHandler;
import app.style.StyleFactory;
import setup.NetworkInitializer;
import state.AppState;
import stubs.BankServer;

/** A test class run with the stand-in server up, opening and drawing screens as the app does. */
public abstract class AppCase {
	protected static final AppState state = AppState.getInstance();
	protected final Application app = RuntimeEnvironment.getApplication();

	@AfterClass
	public static void stopServer() {
		BankServer.stop();
	}

	/**
	 * Starts the server inside a test, where Robolectric's TLS provider (Conscrypt) is installed: the JDK's own TLS
	 * fails once Conscrypt comes first. Then the network set-up and the bundled certificate's name, as SplashScreen
	 * has them before any request.
	 */
	@Before
	public void setUpNetwork() throws Exception {
		BankServer.start(8765);
		new NetworkInitializer(app);
		app.getSharedPreferences("apppreferences", 0).edit()
				.putString("certificateName", app.getString(ResourceIds.getCertificateName())).commit();
	}

	/** The app's loaded configuration, for a test to change a key of it. */
	public static Properties config() throws Exception {
		Field f = AppUtils.class.getDeclaredField("customProperties");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/** Loads the config and the pre-login styles as SplashScreen does, then opens the screen with that id. */
	protected ScreenActivity screen(String id) {
		AppUtils.loadCustomProperties(app);
		state.styleFactory = StyleFactory.create(state.screenDimensions, app, "prelogin.css");
		state.screenNodes = null;
		return Robolectric.buildActivity(ScreenActivity.class, new Intent().putExtra("SCREEN_ID", id)).setup().get();
	}

	/** Draws a screen document the way a server answer is drawn. */
	protected static void draw(ScreenActivity a, String xml) throws Exception {
		new ResponseHandler(a, state.screenDimensions, (ViewGroup) a.getScreenLayout(), state.styleFactory, a)
				.processNodes(new ConfigParser(a).parse(AppUtils.parseXml(xml)));
	}

	protected static String text(String key, ScreenActivity a) {
		return ((TextView) AppUtils.findViewByKey(key, a)).getText().toString();
	}

	protected static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
