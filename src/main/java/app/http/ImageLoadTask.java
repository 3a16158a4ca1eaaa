package app.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the image at a URL off the main thread and shows it in the ImageView.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private ImageView p_imageView;
	private String p_imageUrl;

	public ImageLoadTask(ImageView imageView, String imageUrl) {
		p_imageView = imageView;
		p_imageUrl = imageUrl;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return new HttpWorker().fetchBitmap(p_imageUrl);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			p_imageView.setImageBitmap(bitmap);
		}
	}
}
