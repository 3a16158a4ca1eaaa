package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection. The context comes from setup.NetworkInitializer
 * at launch; before that the device counts as offline.
 */
public final class NetworkStatus {
	private static Context p_context = null;

	private NetworkStatus() {
	}

	public static void setContext(Context context) {
		p_context = context.getApplicationContext();
	}

	public static boolean isOnline() {
		if (p_context == null) {
			return false;
		}
		ConnectivityManager l_cm = (ConnectivityManager) p_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo l_info = l_cm.getActiveNetworkInfo();
		return l_info != null && l_info.isConnected();
	}
}
