/*
 * Stand-in for the image response of an obfuscated third-party image library (outside code).
 * Carries the decoded picture (null when it could not be fetched) to the request's callback.
 */
package z;

import android.graphics.Bitmap;

public class f_2 {

	private final Bitmap bitmap;

	f_2(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap a() {
		return bitmap;
	}
}
