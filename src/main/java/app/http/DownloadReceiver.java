/*
 * Updates the progress dialog handed in at construction as download reports arrive. The Handler
 * passed to the superclass picks the thread onReceiveResult runs on, and that thread must be
 * allowed to touch the dialog and show toasts.
 */
package app.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import app.config.ResourceIds;

/**
 * Receives HttpWorker.downloadFile's reports (through DownloadService): 8344 moves the progress
 * bar, 1234 closes it and tells the user where the file was saved.
 */
public class DownloadReceiver extends ResultReceiver {
	private ProgressDialog p_progress;
	private Context p_context;
	private String p_fileName;

	public DownloadReceiver(Handler handler, ProgressDialog progress, Context context, String fileName, String fileType) {
		super(handler);
		p_progress = progress;
		p_context = context;
		p_fileName = fileName;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		if (resultCode == 8344) {
			// Bundle.getInt gives 0 when the "progress" extra is missing.
			p_progress.setProgress(resultData.getInt("progress"));
		} else if (resultCode == 1234) {
			p_progress.setProgress(100);
			p_progress.dismiss();
			// The toast puts the completion text on one line and "name: path" below it, the path
			// taken from the "filepath" extra.
			Toast.makeText(p_context, p_context.getResources().getString(ResourceIds.getDownloadCompleteString())
					+ "\n" + p_fileName + ": " + resultData.getString("filepath"), Toast.LENGTH_LONG).show();
		}
	}
}
