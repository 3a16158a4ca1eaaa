/*
 * Drives the app's download and image helpers under Robolectric against the local https server.
 * The download helper calls AppUtils.downloadFile, checks that a progress dialog shows and that
 * DownloadService is started, runs that service by hand, and waits for the toast naming the saved
 * path so it can read the file back. The image test covers bundled bitmaps and their scaling and
 * cache, the fallback image, compound drawables, direct server fetches, and loading into an
 * ImageView in the background. Setup clears the session id, server list URL and bitmap cache in
 * shared state, so values left by earlier tests cannot change these results.
 */
package app.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.helpers.DownloadService;

import testsupport.AppCase;
import testsupport.Wait;

/** File download and images. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndImageTest extends AppCase {

	/**
	 * Image on the local server; the fetch and load checks below both use it, and it must decode
	 * 48 pixels wide.
	 */
	private static final String PICTURE = "https://127.0.0.1:8765/images/ann.png";

	@Before
	public void setUp() {
		AppUtils.loadCustomProperties(app);
		state.sessionId = null;
		state.serverListUrl = null;
		// The bitmap cache is shared state, so it is cleared here; the assertSame checks in the
		// image test then compare against bitmaps loaded in that test.
		state.bitmapCache.clear();
	}

	/** Runs one download as the app does and returns the text of the saved file's path and content. */
	private String[] download(ScreenActivity activity, String path, boolean ext) throws Exception {
		// Resetting first means the wait below can only be ended by this download's toast, not by
		// one left from an earlier call.
		ShadowToast.reset();
		AppUtils.downloadFile(activity, activity, path, ext, "Statement", "pdf");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Robolectric records started services instead of running them, so the intent is taken
		// here and the service is built and started by hand.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		// The download finishes asynchronously, and the toast naming the saved file is the only
		// sign here that it is done.
		assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
		assertFalse(progress.isShowing());
		// A finished download leaves the dialog at 100 even though it has been dismissed.
		assertEquals(100, progress.getProgress());
		String toast = ShadowToast.getTextOfLatestToast().toString();
		// "Statement: " is 11 characters, so the path starts right after it; a toast ending
		// "Statement: /x/statement.pdf" yields "/x/statement.pdf".
		String saved = toast.substring(toast.indexOf("Statement: ") + 11);
		// ISO-8859-1 maps each byte to one char, so binary PDF bytes survive and the text checks
		// can still find the echoed fields.
		return new String[] { saved, new String(Files.readAllBytes(new File(saved).toPath()), "ISO-8859-1") };
	}

	@Test
	public void downloadSavesTheServedFile() throws Exception {
		ScreenActivity activity = screen("D");
		activity.getRequestData().put("fldRequestId", "RRDWN01");
		String base = Environment.getExternalStorageDirectory() + "/statement";
		// without an extension of its own the name gets a timestamp and the content type's extension
		String[] saved = download(activity, "/statement", false);
		// The expected name is the base, five underscore-separated numbers and the pdf extension,
		// such as statement_1_2_3_4_5.pdf.
		assertTrue(saved[0], saved[0].matches(Pattern.quote(base) + "_\\d+_\\d+_\\d+_\\d+_\\d+\\.pdf"));
		// The served body starts with the PDF signature and echoes the posted fields, so the
		// request id sent can be checked in the file.
		assertTrue(saved[1].startsWith("%PDF") && saved[1].contains("fldRequestId: RRDWN01"));
		// with one the path is kept; a logged-in download carries the session id
		state.sessionId = "S1";
		saved = download(activity, "/statement.pdf", true);
		assertEquals(base + ".pdf", saved[0]);
		assertTrue(saved[1].contains("fldSessionId: S1"));
		// a file that cannot be written is not reported as saved
		ShadowToast.reset();
		// Calls the worker directly, skipping the service, with a target under a directory that
		// was never created, so the write fails.
		new HttpWorker().downloadFile("&fldRequestId=RRDWN01", base + "/none/statement.pdf", activity,
				new DownloadReceiver(new Handler(), new ProgressDialog(activity), activity, "Statement", "pdf"), true);
		// Runs whatever the receiver posted to the main looper; no toast may come of it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagesComeFromTheBundleAndTheServer() {
		// Sizes are passed as strings; "10" and "12" give a 10 by 12 bitmap.
		Bitmap sized = AppUtils.loadScaledBitmap(app, "defaultimg", "10", "12");
		assertEquals(10, sized.getWidth());
		assertEquals(12, sized.getHeight());
		// Asking again for the same name with no size returns the very bitmap cached above.
		assertSame(sized, AppUtils.loadScaledBitmap(app, "defaultimg", null, null));
		// An unknown name falls back to the bitmap cached under "accounts".
		Bitmap fallback = AppUtils.loadScaledBitmap(app, "nosuchimage", null, null);
		assertSame(fallback, state.bitmapCache.get("accounts"));

		TextView text = new TextView(app);
		// Entries are left, top, right, bottom; "#" leaves that side with no drawable.
		AppUtils.setCompoundDrawables(new String[] { "defaultimg", "#", "#", "#" }, text, app, false);
		Drawable[] drawables = text.getCompoundDrawables();
		assertSame(sized, ((BitmapDrawable) drawables[0]).getBitmap());
		assertNull(drawables[2]);

		Bitmap served = new HttpWorker().fetchBitmap(PICTURE);
		assertEquals(48, served.getWidth());
		// A response that is not an image gives null rather than an exception.
		assertNull(new HttpWorker().fetchBitmap("https://127.0.0.1:8765/images/none.txt"));

		ImageView image = new ImageView(app);
		AppUtils.loadImage(image, PICTURE);
		assertTrue(Wait.until(() -> image.getDrawable() instanceof BitmapDrawable));
		// loadImage decodes its own copy, so pixels are compared instead of instances.
		assertEquals(served.getPixel(0, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
