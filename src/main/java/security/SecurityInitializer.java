package security;

import android.content.Context;

import java.io.InputStream;
import java.security.cert.CertificateFactory;

import app.config.ResourceIds;
import exceptions.ConfigException;
import exceptions.LoginException;
import state.AppState;

/**
 * Security set-up at launch: the pinned server certificate must be readable, and a new launch
 * never carries on an earlier session.
 */
public final class SecurityInitializer {

	private SecurityInitializer() {
	}

	public static void initialize(Context context) throws LoginException, ConfigException {
		// A launch starts logged off: a session left over from an earlier run is dropped.
		AppState appState = AppState.getInstance();
		appState.sessionId = null;
		appState.jsessionId = null;

		// HttpWorker pins the public key of this asset on https connections.
		String certificateName = context.getResources().getString(ResourceIds.getCertificateName());
		try (InputStream in = context.getAssets().open(certificateName)) {
			CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception e) {
			throw new ConfigException("Pinned certificate " + certificateName + " cannot be read", e);
		}
	}
}
