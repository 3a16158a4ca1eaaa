/*
 * Downloads a file on the IntentService worker thread by passing the intent's urlparams, filepath,
 * hasExtn and receiver extras to HttpWorker.downloadFile, together with the context field.
 */
package com.zalrinix.fcdb.mobile.android.phone.helpers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import app.http.HttpWorker;

public class DownloadService extends IntentService {

	private Context context = null;

	public DownloadService() {
		// The name labels the IntentService worker thread.
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlparams = intent.getStringExtra("urlparams");
		String filepath = intent.getStringExtra("filepath");
		// hasExtn is false when the extra is missing.
		Boolean hasExtn = intent.getBooleanExtra("hasExtn", false);
		ResultReceiver receiver = (ResultReceiver) intent
				.getParcelableExtra("receiver");
		HttpWorker worker = new HttpWorker();
		worker.downloadFile(urlparams, filepath, context, receiver, hasExtn);
	}

}
