package com.zalrinix.fcdb.mobile.android.augmented_reality.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *	Shows the directions to the selected place (Demo.directionsUrl).
 */
public class ShowMapDirection extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(Demo.directionsUrl);
	}
}
