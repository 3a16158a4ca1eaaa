package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ResourceIds;
import app.http.AppUtils;

/**
 * In-app web view: shows the page of the "URL" extra, with the "URLPARAMS" extra as its query.
 */
public class ATGWebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getAtgWebviewLayout(this));

		WebView webView = (WebView) findViewById(ResourceIds.getAtgWebviewId());
		// links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());

		findViewById(ResourceIds.getAtgH1BackButtonId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url = getIntent().getStringExtra("URL");
		String urlParams = getIntent().getStringExtra("URLPARAMS");
		if (!AppUtils.isBlank(urlParams))
			url = url + "?" + urlParams;
		webView.loadUrl(url);
	}
}
