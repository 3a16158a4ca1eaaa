/*
 * Stand-in for the image downloader of an obfuscated third-party image library (outside code).
 * A small replacement written from its one caller, AppUtils.loadFriends: f(request) fetches the
 * picture URI off the main thread, decodes it, and calls the request's callback on the main thread.
 */
package z;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class d_2 {

	public static void f(final e_2 request) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = request.uri.toURL().openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					// no picture: the callback gets a null bitmap
				}
				final f_2 response = new f_2(bitmap);
				mainHandler.post(new Runnable() {
					public void run() {
						request.callback.a(response);
					}
				});
			}
		}).start();
	}
}
