package setup;

import android.content.Context;

import app.http.AppUtils;
import app.http.HttpWorker;
import app.http.NetworkStatus;
import state.AppState;

/**
 * Network set-up at launch: the connection settings (server URLs, timeout, request parameter
 * names, request mode) are loaded before the first request, every https connection gets the
 * checks against the bundled certificate, and NetworkStatus gets the context it checks the
 * connection with.
 */
public class NetworkInitializer {

	public NetworkInitializer(Context context) {
		// SplashScreen starts its access check before it loads the properties itself; loading them
		// here first means that check never runs without a timeout or server URL.
		AppUtils.loadCustomProperties(context);
		// set before any request, which in mode "N" never comes: the error popup's call reads it
		AppState.getInstance().serverListUrl = AppUtils.getParam("APP.SERVER.LIST.URL", context);
		AppState.getInstance().requestMode = AppUtils.getParam("PARAM.VALUE.REQUESTMODE", context);
		new HttpWorker().setDefaultChecks(context.getApplicationContext());
		NetworkStatus.setContext(context);
	}
}
