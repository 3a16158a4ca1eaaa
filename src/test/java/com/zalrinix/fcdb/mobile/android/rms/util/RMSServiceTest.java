/*
 * Drives the resource update that RMSService.getService(...).start("IVRMS") runs in the
 * background, and judges it by its results. These are the version VersionDatabase holds, the
 * entries in RmsDatabase, the files under rmsdir and the FCDB log lines carrying "RMS status"
 * codes. updateFrom points BankServer's zip at a temporary folder, and updateAnswered points the
 * configured RMS URL at a plain HTTP server the test runs. Each restores the old value in finally.
 * Every check waits with Wait.until, which idles the main looper while the update completes.
 */
package com.zalrinix.fcdb.mobile.android.rms.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;

import app.http.AppUtils;
import logging.Logger;
import remote.VersionDatabase;
import storage.RmsDatabase;
import stubs.BankServer;
import testsupport.AppCase;
import testsupport.Wait;

/**
 * The RMS resource update as SplashScreen starts it (RMSService "IVRMS") against the stand-in RMS
 * server. Status codes are read where StatusReporter puts them: the app log ("RMS status <code>").
 */
@RunWith(RobolectricTestRunner.class)
public class RMSServiceTest extends AppCase {

	@Before
	public void setUp() {
		// Cleared so statusCodes and logged see only this test's lines.
		ShadowLog.clear();
		// SplashScreen lowers the log level, which would hide the status codes
		Logger.setLevel(Logger.LogLevel.DEBUG);
	}

	private void update() {
		// Both URLs are read anew on each call, so a URL updateAnswered has just set is the one
		// used.
		RMSService.getService(app, AppUtils.getParam("PARAM.VALUE.FCDBURL", app),
				AppUtils.getParam("PARAM.VALUE.RMSSERVERURL", app)).start("IVRMS");
	}

	/** Runs the update with the stand-in serving the files of dir, until done holds. */
	private void updateFrom(File dir, BooleanSupplier done) {
		String rmsDir = BankServer.rmsDir;
		// Restored in finally, so a failed wait still leaves later tests the default folder.
		BankServer.rmsDir = dir.getPath();
		try {
			update();
			assertTrue(Wait.until(done));
		} finally {
			BankServer.rmsDir = rmsDir;
		}
	}

	/** Runs the update against a plain server answering the request with answer ("URL" its address) and URL/zip with zip. */
	private void updateAnswered(String answer, byte[] zip, BooleanSupplier done) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", e -> {
			// "/zip" gets the archive, and every other path gets the answer with "URL" replaced by
			// this server's address. So {"zip":"URL/zip"} leads the download back here.
			byte[] body = e.getRequestURI().getPath().equals("/zip") ? zip : answer.replace("URL", url).getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body; a length of 0 would mean chunked.
			e.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			e.getResponseBody().write(body);
			e.close();
		});
		server.start();
		String rmsUrl = config().getProperty("PARAM.VALUE.RMSSERVERURL");
		config().setProperty("PARAM.VALUE.RMSSERVERURL", url + "/rms");
		try {
			update();
			assertTrue(Wait.until(done));
		} finally {
			config().setProperty("PARAM.VALUE.RMSSERVERURL", rmsUrl);
			server.stop(0);
		}
	}

	private String storedVersion() {
		VersionDatabase versions = new VersionDatabase(app);
		versions.open();
		// Opened and closed on each call because Wait.until polls it. Before any update is stored,
		// the tests expect "NOVERSIONFOUND".
		String version = versions.readVersion();
		versions.close();
		return version;
	}

	private List<Integer> statusCodes() {
		List<Integer> codes = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCDB")) {
			if (item.msg.startsWith("RMS status ")) {
				// Skips the 11 characters of "RMS status " and reads up to the first ':', so "RMS
				// status 21: ..." yields 21. Each matching line needs that colon.
				codes.add(Integer.valueOf(item.msg.substring(11, item.msg.indexOf(':'))));
			}
		}
		return codes;
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCDB")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void outOfDateAppStoresNewFilesAndVersionThenReadsThem() {
		// The bundled splash screen does not mention version 2 yet, so the later check can pass
		// only through the update.
		assertFalse(((String) AppUtils.loadJsonResource("splashscreen", app)).contains("version 2"));

		update();

		assertTrue(Wait.until(() -> "2".equals(storedVersion())));
		assertEquals(new ArrayList<Integer>(), statusCodes());
		String screen = (String) AppUtils.loadJsonResource("splashscreen", app);
		assertTrue(screen, screen.contains("Mobile Banking") && screen.contains("Resources updated: version 2"));
	}

	@Test
	public void upToDateAppDownloadsNothing() {
		VersionDatabase versions = new VersionDatabase(app);
		versions.open();
		// Matches BankServer.rmsVersion of 2, so the answer names no zip.
		versions.writeVersion("2");
		versions.close();

		update();

		assertTrue(Wait.until(() -> logged("RMS resources are current: 2")));
		assertFalse(new File(app.getDir("rmsdir", Context.MODE_PRIVATE), "file.zip").exists());
		assertNull(new RmsDatabase(app).read("splashscreen"));
	}

	@Test
	public void unknownOrInvalidEntryReportsItsCodeAndIsNotStored() throws Exception {
		File dir = Files.createTempDirectory("rms").toFile();
		// Has no closing </S>: this is the malformed entry that reports 15.
		Files.write(new File(dir, "splashscreen.xml").toPath(), "<S><H t=\"0\"/>".getBytes("UTF-8"));
		Files.write(new File(dir, "unknown.xml").toPath(), "<S/>".getBytes("UTF-8"));
		Files.write(new File(dir, "unknown.png").toPath(), new byte[] { 1 });
		Files.write(new File(dir, "rrlgn00.xml").toPath(), "<S><L v=\"Sign in\"/></S>".getBytes("UTF-8"));
		Files.write(new File(dir, "LICENSE").toPath(), new byte[] { 1 });
		updateFrom(dir, () -> "2".equals(storedVersion()));
		// zip entries in name order: LICENSE without extension (21), rrlgn00 stored, splashscreen invalid (15),
		// unknown png (10), unknown xml (12)
		List<Integer> codes = statusCodes();
		assertEquals(codes.toString(), 4, codes.size());
		assertTrue(codes.toString(), codes.contains(21) && codes.contains(15) && codes.contains(10) && codes.contains(12));
		assertNull(new RmsDatabase(app).read("splashscreen"));
		assertNull(new RmsDatabase(app).read("unknown"));
		assertEquals("<S><L v=\"Sign in\"/></S>", new String(new RmsDatabase(app).read("rrlgn00"), "UTF-8"));
	}

	@Test
	public void brokenArchiveKeepsVersionAndIsFetchedAgain() throws Exception {
		// an archive cut short in its first entry's name
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("splashscreen.xml"));
		zip.close();
		// A local file header is 30 fixed bytes plus the 16-byte name, so 35 bytes end five bytes
		// into "splashscreen.xml".
		byte[] cut = Arrays.copyOf(out.toByteArray(), 35);
		String answer = "{\"version\":\"2\",\"zip\":\"URL/zip\"}";
		// logged once the answer is handled, whether the update completed or not
		updateAnswered(answer, cut, () -> logged("to version 2"));
		// The version stays unset, so the next run asks for the zip again.
		assertEquals("NOVERSIONFOUND", storedVersion());

		// The log is not cleared between the two runs, so 23 appearing twice means each run met
		// the broken archive.
		updateAnswered(answer, cut, () -> statusCodes().equals(Arrays.asList(23, 23)));
	}

	@Test
	public void updatedPictureShowsOnNextStart() throws Exception {
		File dir = Files.createTempDirectory("rms").toFile();
		// A 10 by 6 picture; a width of 10 on the next SplashScreen shows the downloaded image is
		// the one drawn.
		ImageIO.write(new BufferedImage(10, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "defaultimg.png"));
		updateFrom(dir, () -> "2".equals(storedVersion()));
		ImageView logo = (ImageView) Robolectric.buildActivity(SplashScreen.class).setup().get().layout.getChildAt(1);
		assertEquals(10, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void failedConnectionReports887AndEmptyAnswer80() throws Exception {
		// With nothing listening on the RMS URL, the connection fails with 887 and no version is
		// stored.
		BankServer.stop();
		try {
			update();

			assertTrue(Wait.until(() -> statusCodes().contains(887)));
			assertEquals("NOVERSIONFOUND", storedVersion());
		} finally {
			BankServer.start(8765);
		}
		// An answer with no body reports 80.
		updateAnswered("", null, () -> statusCodes().contains(80));
	}
}
