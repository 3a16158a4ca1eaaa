package app.security;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.security.KeyStore;

import app.http.AppUtils;

/**
 * Key store and client certificate settings shared by the HTTP and RMS clients, the RMS
 * configuration lookup and the rooted-device check.
 */
public final class CertificateStore {
	public static KeyStore keyStore;
	public static int certificateRaw;
	public static String certificatePass;
	public static String certificateType;

	/** Where su or a superuser app sits on a rooted device. */
	private static final String[] ROOT_FILES = { "/system/app/Superuser.apk", "/sbin/su",
			"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };

	private CertificateStore() {
	}

	/**
	 * Returns the value of the key in the app configuration (raw customproperties), "" when the
	 * key is not set.
	 */
	public static String getProperty(String key, Context context) {
		AppUtils.loadCustomProperties(context);
		return AppUtils.getParam(key, context);
	}

	/**
	 * A device counts as rooted when its build is signed with test keys or an su binary or
	 * superuser app is present.
	 */
	public static boolean isRooted(Context context) {
		String l_tags = Build.TAGS;
		if (l_tags != null && l_tags.contains("test-keys")) {
			return true;
		}
		for (String l_path : ROOT_FILES) {
			if (new File(l_path).exists()) {
				return true;
			}
		}
		return false;
	}
}
