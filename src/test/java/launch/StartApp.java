/*
 * Starts BankServer, builds SplashScreen as a launch would, and idles the main looper so queued
 * work runs. It prints each visible TextView that has text by walking the view tree, then draws
 * the decor view into a 480x800 PNG at target/splashscreen.png. The server stops in finally,
 * whether or not drawing succeeded.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.SplashScreen;

import stubs.BankServer;

/**
 * The README's start command (not part of the test suite): starts the stand-in server, launches SplashScreen
 * as the launcher does, prints the texts the splash screen holds and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BankServer.start(8765);
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = splash.getWindow().getDecorView().getRootView();
			System.out.println("SplashScreen shows:");
			printTexts(root);
			// The decor view is measured and laid out by hand at exactly 480x800, the bitmap's
			// size, before it is drawn.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/splashscreen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			BankServer.stop();
		}
	}

	private static void printTexts(View view) {
		// Only visible TextViews with text print, but a ViewGroup is searched whatever its
		// visibility. So text inside a hidden parent can still print.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
