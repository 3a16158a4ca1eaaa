package app.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Downloads one list image in the background and shows it in whichever ImageView currently holds
 * it. A recycled row detaches it with setImageView(null) and hands it to another view.
 */
public class ViewHolder {
	private ImageView imageView;
	private Bitmap bitmap;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public ViewHolder(final String p_url) {
		new Thread() {
			public void run() {
				final Bitmap l_bitmap = new HttpWorker().fetchBitmap(p_url);

				mainHandler.post(new Runnable() {
					public void run() {
						bitmap = l_bitmap;
						setImageView(imageView);
					}
				});
			}
		}.start();
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
