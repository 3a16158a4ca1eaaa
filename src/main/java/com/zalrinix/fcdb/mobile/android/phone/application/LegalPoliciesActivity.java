package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.config.ResourceIds;
import app.http.AppUtils;

/**
 * First-run legal terms. Agree stores the agreement and answers "A", disagree answers "F"; the
 * answer goes back to SplashScreen under the extra "data".
 */
public class LegalPoliciesActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLegalTermsPoliciesLayout(this));
		WebView webView = (WebView) findViewById(ResourceIds.getLegalPageWebviewId(this));
		webView.loadUrl(AppUtils.getParam("PARAM.VALUE.TERMS", this));

		findViewById(ResourceIds.getAgreeId()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences("apppreferences", Context.MODE_PRIVATE).edit().putString("agree", "Y")
						.commit();
				answer("A");
			}
		});
		findViewById(ResourceIds.getDisagreeId()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer("F");
			}
		});
	}

	// Back counts as disagreeing: SplashScreen needs an answer.
	@Override
	public void onBackPressed() {
		answer("F");
	}

	private void answer(String value) {
		Intent data = new Intent();
		data.putExtra("data", value);
		setResult(RESULT_OK, data);
		finish();
	}
}
