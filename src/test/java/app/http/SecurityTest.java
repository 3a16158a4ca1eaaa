/*
 * Checks the app's cryptography against keys held in PKCS12 files. Text from AppUtils.rsaEncrypt
 * must decrypt with the server's private key. HttpWorker posts, with certificate checks on, must
 * succeed against a local HTTPS server holding that key and return null against one holding a
 * freshly generated key. postTo starts a JDK HttpsServer on a free port, points the shared server
 * list URL at it, posts one request and stops the server; setUp and tearDown save and restore that
 * URL because postTo overwrites it.
 */
package app.http;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import app.config.ResourceIds;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	private Context context;
	/**
	 * The app-wide singleton, so changes made here are seen by HttpWorker and by other tests.
	 */
	private AppState appState = AppState.getInstance();
	private String savedUrl;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AppUtils.loadCustomProperties(context);
		savedUrl = appState.serverListUrl;
		appState.sessionId = null;
		appState.requestMode = null;
	}

	@After
	public void tearDown() {
		appState.serverListUrl = savedUrl;
	}

	private static KeyStore load(String path) throws Exception {
		// Paths are relative to the working directory the tests run in.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(path)) {
			ks.load(in, "changeit".toCharArray());
		}
		return ks;
	}

	@Test
	public void rsaEncryptIsReadByServerPrivateKey() throws Exception {
		String cipherText = AppUtils.rsaEncrypt("secret PIN 1234", context);
		// PKCS#1 v1.5 padding must match what rsaEncrypt uses, and its output is Base64, so it is
		// decoded before decrypting.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				(PrivateKey) load("stubs/keys/server.p12").getKey("server", "changeit".toCharArray()));
		assertEquals("secret PIN 1234", new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))));
	}

	/**
	 * Posts a request, with certificate checks on as SplashScreen sets them, to an https server on 127.0.0.1 holding
	 * the key store's key; returns the answer, or an empty gzip answer when the body is empty.
	 */
	private Object postTo(KeyStore keyStore, String answer) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			// With no body, -1 tells the server to send no content, so a client that reads the
			// reply as gzip meets the end of the stream at once.
			if (answer.isEmpty())
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			byte[] body = answer.getBytes();
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			appState.serverListUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/internet";
			HttpWorker worker = new HttpWorker();
			// Turns certificate checking on, as SplashScreen does, so the handshake is checked
			// against the bundled certificate.
			worker.setSkipVerify(false);
			return worker.postRequest("fldRequestId=RRXXX00", context);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void tlsAcceptsBundledCertificateAndRefusesAnother() throws Exception {
		// SplashScreen stores the bundled certificate's asset name at launch
		context.getSharedPreferences("apppreferences", Context.MODE_PRIVATE).edit()
				.putString("certificateName", context.getString(ResourceIds.getCertificateName())).commit();
		assertEquals("<S><H t=\"0\"/></S>", postTo(load("stubs/keys/server.p12"), "<S><H t=\"0\"/></S>"));
		// an answer that ends before its first byte is no answer
		assertNull(postTo(load("stubs/keys/server.p12"), ""));

		// The temporary file only reserves a unique name; it is deleted so keytool creates the key
		// store itself instead of finding an empty file.
		File other = File.createTempFile("other", ".p12");
		other.delete();
		// Makes a self-signed RSA key for the loopback address, valid for two days, which the
		// bundled certificate does not vouch for.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", other.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-validity", "2").inheritIO().start();
		// A nonzero exit means no key store was written, so the test stops here.
		assertEquals(0, keytool.waitFor());
		try {
			// Against the unknown key the handshake fails, and postRequest returns null rather
			// than throwing.
			assertNull(postTo(load(other.getPath()), "<S><H t=\"0\"/></S>"));
		} finally {
			other.delete();
		}
	}
}
