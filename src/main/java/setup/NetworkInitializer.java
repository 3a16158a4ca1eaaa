package setup;

import android.content.Context;

import app.http.AppUtils;
import app.http.NetworkStatus;

/**
 * Network set-up at launch: the connection settings (server URLs, timeout, request parameter
 * names) are loaded before the first request, and NetworkStatus gets the context it checks the
 * connection with.
 */
public class NetworkInitializer {

	public NetworkInitializer(Context context) {
		// SplashScreen starts its access check before it loads the properties itself; loading them
		// here first means that check never runs without a timeout or server URL.
		AppUtils.loadCustomProperties(context);
		NetworkStatus.setContext(context);
	}
}
